package com.draratro.promobile.ccpmobile.common.models.api.meta.storystatus;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The data model of preset tag schema value.
 */
public class PresetTagSchemaValue {

    public static final String TAG_STORY_STATUS = "storyStatus";

    /**
     * Tag name.
     */
    @SerializedName("tag")
    private String mTag;

    /**
     * Tag schema value list.
     */
    @SerializedName("values")
    private List<TagSchemaValueString> mValues;

    /**
     * Get the tag name.
     *
     * @return String
     */
    public String getTag() {
        return mTag;
    }

    /**
     * Set the tag name.
     *
     * @param tag The tag name.
     */
    public void setTotal(String tag) {
        this.mTag = tag;
    }

    /**
     * Get the tag schema value list.
     *
     * @return List<TagSchemaValueString>
     */
    public List<TagSchemaValueString> getValues() {
        return mValues;
    }

    /**
     * set the tag schema value list.
     *
     * @param values The value.
     */
    public void setItems(List<TagSchemaValueString> values) {
        this.mValues = values;
    }

    /**
     * Whether it is PresetTagSchemaValue.
     *
     * @param obj The target.
     * @return boolean
     */
    protected boolean canEqual(Object obj) {
        return obj instanceof PresetTagSchemaValue;
    }

    /**
     * Whether two object are equals.
     *
     * @param obj The target.
     * @return boolean
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PresetTagSchemaValue)) {
            return false;
        }
        final PresetTagSchemaValue other = (PresetTagSchemaValue) obj;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$mPtag = this.getTag();
        final Object other$mPtag = other.getTag();
        if (this$mPtag == null ? other$mPtag != null : !this$mPtag.equals(other$mPtag)) {
            return false;
        }
        final Object this$mValues = this.getValues();
        final Object other$mValues = other.getValues();
        if (this$mValues == null ? other$mValues != null : !this$mValues.equals(other$mValues)) {
            return false;
        }
        return true;
    }

    /**
     * Generate the hash-code .
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Seeds with 1 and folds each field by 59, using 43 for a null field. With both fields
        // null: 1*59+43 = 102, then 102*59+43 = 6061.
        final Object $mPtag = this.getTag();
        result = result * PRIME + ($mPtag == null ? 43 : $mPtag.hashCode());
        final Object $mValues = this.getValues();
        result = result * PRIME + ($mValues == null ? 43 : $mValues.hashCode());
        return result;
    }

    /**
     * Return toString.
     */
    @Override
    public String toString() {
        return "PresetTagSchemaValue(mTag=" + this.getTag() + ", mValues=" + this
                .getValues() + ")";
    }

    /**
     * Get the index 0 value.
     *
     * @return TagSchemaValueString
     */
    public TagSchemaValueString getValueIndexZero() {
        if (mValues == null) {
            return null;
        }
        for (TagSchemaValueString values : mValues) {
            if ("0".equals(values.getIndex())) {
                return values;
            }
        }
        return null;
    }

}
