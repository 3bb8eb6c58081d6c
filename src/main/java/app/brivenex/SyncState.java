/*
 * Adds start, end and duration times, two timestamps, a retry count and two flags to ClipPartBase,
 * along with a copy constructor.
 */
package app.brivenex;

public class SyncState extends ClipPartBase {
    public long startTime;

    public long endTime;

    public long duration;

    public long lastUpdated;

    public long lastChecked;

    public int retryCount;

    public boolean active;

    public boolean pending;

    /**
     * Base state is copied through super first; every field copied after that is a primitive, so
     * the copy's fields do not change when the source's do.
     */
    public SyncState(SyncState other) {
        super(other);
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.duration = other.duration;
        this.lastUpdated = other.lastUpdated;
        this.lastChecked = other.lastChecked;
        this.retryCount = other.retryCount;
        this.active = other.active;
        this.pending = other.pending;
    }

    public SyncState() {}
}
