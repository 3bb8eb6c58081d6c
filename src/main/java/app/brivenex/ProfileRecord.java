/*
 * Plain holder of 21 public clip, planning, subtitle and path values. The copy constructor passes
 * source to the ClipPartBase copy constructor, then assigns each of its own fields from source.
 */
package app.brivenex;

public class ProfileRecord extends ClipPartBase {
    public String clipName;
    public int clipDataType;
    public int connectionType;
    public String creationDate;
    public String planningMetaAssignId;
    public String planningMetaAssignGroupId;
    public String planningMetaAssignMetaName;
    public String planningMetaAssignGroupName;
    public boolean nlftClipFlag;
    public boolean nlftTransferingFlag;
    public String ingestJsonPath;
    public String cashKey;
    public String umid;
    public String selfUmid;
    public String fullPath;
    public String subtitleFilePath;
    public String subtitleText;
    public String subtitleLanguage;
    public int speechRecognitionStatus;
    public String assetId;
    public int partCount;

    public ProfileRecord() {
    }

    /**
     * Strings are shared by reference, which is safe because they are immutable. Primitives and
     * booleans are copied by value. A new field must be added here by hand, or copies silently
     * keep its default: null, 0 or false.
     */
    public ProfileRecord(ProfileRecord source) {
        super(source);
        this.clipName = source.clipName;
        this.clipDataType = source.clipDataType;
        this.connectionType = source.connectionType;
        this.creationDate = source.creationDate;
        this.planningMetaAssignId = source.planningMetaAssignId;
        this.planningMetaAssignGroupId = source.planningMetaAssignGroupId;
        this.planningMetaAssignMetaName = source.planningMetaAssignMetaName;
        this.planningMetaAssignGroupName = source.planningMetaAssignGroupName;
        this.nlftClipFlag = source.nlftClipFlag;
        this.nlftTransferingFlag = source.nlftTransferingFlag;
        this.ingestJsonPath = source.ingestJsonPath;
        this.cashKey = source.cashKey;
        this.umid = source.umid;
        this.selfUmid = source.selfUmid;
        this.fullPath = source.fullPath;
        this.subtitleFilePath = source.subtitleFilePath;
        this.subtitleText = source.subtitleText;
        this.subtitleLanguage = source.subtitleLanguage;
        this.speechRecognitionStatus = source.speechRecognitionStatus;
        this.assetId = source.assetId;
        this.partCount = source.partCount;
    }
}
