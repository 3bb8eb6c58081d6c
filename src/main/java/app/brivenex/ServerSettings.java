/*
 * Adds title, url and description strings to ClipPartBase; the copy constructor copies base state
 * first, then these three.
 */
package app.brivenex;

public class ServerSettings extends ClipPartBase {

    public String title;

    public String url;

    public String description;

    public ServerSettings() {
    }

    public ServerSettings(ServerSettings other) {
        super(other);
        this.title = other.title;
        this.url = other.url;
        this.description = other.description;
    }

}
