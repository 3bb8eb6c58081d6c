/*
 * Holds size, status, two timestamps and a path. The copy constructor calls the ClipPartBase copy,
 * then assigns these five fields.
 */
package app.brivenex;

public class UploadJob extends ClipPartBase {
    public long size;
    public int status;
    public long createdAt;
    public long updatedAt;
    public String path;

    public UploadJob() {
    }

    public UploadJob(UploadJob source) {
        super(source);
        this.size = source.size;
        this.status = source.status;
        this.createdAt = source.createdAt;
        this.updatedAt = source.updatedAt;
        this.path = source.path;
    }
}
