package app.brivenex;

public class SyncEntry extends ClipPartBase {
    public long chunkInfoId;
    public String value;
    public String name;
    public String type;

    public SyncEntry() {
    }

    /**
     * Copies chunkInfoId, value, name and type after super(source). A new field must also be added here.
     */
    public SyncEntry(SyncEntry source) {
        super(source);
        this.chunkInfoId = source.chunkInfoId;
        this.value = source.value;
        this.name = source.name;
        this.type = source.type;
    }
}
