/*
 * Adds counters, timestamps, a ratio, flags, limits and a role string to ClipPartBase. The
 * no-argument constructor sets role from a global check, while the copy constructor copies role as
 * it stands, along with every other field.
 */
package app.brivenex;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;

public class UserProfile extends ClipPartBase {
    public int score;
    
    public long lastSeen;
    
    public long created;
    
    public double ratio;
    
    public int count;
    
    public int flags;
    
    public String role;
    
    public int limit;
    
    public int priority;
    
    /**
     * role stays null unless CloudServiceManager.isGuestSelected() returns true at the moment the
     * object is created, in which case it is "GUEST".
     */
    public UserProfile() {
        if (CloudServiceManager.isGuestSelected()) {
            this.role = "GUEST";
        }
    }
    
    public UserProfile(UserProfile other) {
        super(other);
        this.score = other.score;
        this.lastSeen = other.lastSeen;
        this.created = other.created;
        this.ratio = other.ratio;
        this.count = other.count;
        this.flags = other.flags;
        this.role = other.role;
        this.limit = other.limit;
        this.priority = other.priority;
    }
}
