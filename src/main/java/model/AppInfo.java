package model;

/**
 * The answer to getApplicationInfo: the server application's version (such as "2.1.0") and its
 * second value (its name or URL).
 */
public class AppInfo {

    private final String version;
    private final String url;

    public AppInfo(String version, String url) {
        this.version = version;
        this.url = url;
    }

    /**
     * The major number of the version: 2 for "2.1.0". Throws NumberFormatException when the
     * version does not start with a number.
     */
    public int getCode() {
        return Integer.parseInt(version.split("\\.", 2)[0].trim());
    }

    public String getMessage() {
        return "version=" + version + " url=" + url;
    }

    @Override
    public String toString() {
        return "AppInfo(version=" + version + ", url=" + url + ")";
    }
}
