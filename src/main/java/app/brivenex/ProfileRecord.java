package app.brivenex;

public class ProfileRecord extends ClipPartBase {
    public String website;
    public int level;
    public int rank;
    public String company;
    public String nickname;
    public String school;
    public String country;
    public String avatarUrl;
    public boolean active;
    public boolean verified;
    public String name;
    public String bio;
    public String occupation;
    public String address;
    public String city;
    public String phone;
    public String email;
    public String note;
    public int version;
    public String hobby;
    public int score;

    public ProfileRecord() {
    }

    /**
     * Copies all twenty-one fields declared here after super(source). Each one is a primitive or a
     * String, so the copy shares no mutable state with the source through them. A field left out
     * of this list stays at its default in the copy.
     */
    public ProfileRecord(ProfileRecord source) {
        super(source);
        this.website = source.website;
        this.level = source.level;
        this.rank = source.rank;
        this.company = source.company;
        this.nickname = source.nickname;
        this.school = source.school;
        this.country = source.country;
        this.avatarUrl = source.avatarUrl;
        this.active = source.active;
        this.verified = source.verified;
        this.name = source.name;
        this.bio = source.bio;
        this.occupation = source.occupation;
        this.address = source.address;
        this.city = source.city;
        this.phone = source.phone;
        this.email = source.email;
        this.note = source.note;
        this.version = source.version;
        this.hobby = source.hobby;
        this.score = source.score;
    }
}
