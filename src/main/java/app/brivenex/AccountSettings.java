/*
 * Plain holder of ten public account and settings values. The copy constructor hands source to the
 * ClipPartBase copy constructor, then assigns each of its own ten fields from source.
 */
package app.brivenex;

public class AccountSettings extends ClipPartBase {
    public String region;
    public String label;
    public int count;
    public String locale;
    public boolean active;
    public boolean enabled;
    public String accountId;
    public long timestamp;
    public String token;
    public String url;

    public AccountSettings() {
    }

    /**
     * Strings are assigned by reference, which shares them safely because String is immutable. A
     * field added later must also be copied here, or copies will keep its default.
     */
    public AccountSettings(AccountSettings source) {
        super(source);
        this.region = source.region;
        this.label = source.label;
        this.count = source.count;
        this.locale = source.locale;
        this.active = source.active;
        this.enabled = source.enabled;
        this.accountId = source.accountId;
        this.timestamp = source.timestamp;
        this.token = source.token;
        this.url = source.url;
    }
}
