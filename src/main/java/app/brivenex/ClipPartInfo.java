/*
 * Data holder that adds an asset id and two part counters to ClipPartBase, with a field-by-field
 * copy constructor.
 */
package app.brivenex;

public class ClipPartInfo extends ClipPartBase {

    public String assetId;
    public int partCount;
    public int completedPartNum;

    public ClipPartInfo() {
    }

    public ClipPartInfo(ClipPartInfo o) {
        super(o);
        this.assetId = o.assetId;
        this.partCount = o.partCount;
        this.completedPartNum = o.completedPartNum;
    }
}
