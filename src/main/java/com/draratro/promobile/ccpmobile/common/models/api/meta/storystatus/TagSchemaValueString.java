/*
 * Gson model for one tagged value, holding the index, name and value as strings. Lombok's @Data
 * supplies the getters and setters. It skips equals, hashCode and toString because they are
 * written here, comparing and hashing all three fields. PresetTagSchemaValue.getValueIndexZero
 * looks entries up by matching getIndex against "0".
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta.storystatus;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The data model of preset tag scheme property string.
 */
@Data
public class TagSchemaValueString {

    /**
     * The index.
     */
    @SerializedName("index")
    private String mIndex;

    /**
     * The name.
     */
    @SerializedName("name")
    private String mName;

    /**
     * The value.
     */
    @SerializedName("value")
    private String mValue;

    /**
     * Whether it is TagSchemaValueString.
     *
     * @param obj The target.
     * @return boolean
     */
    protected boolean canEqual(Object obj) {
        // A subclass that overrides this to reject plain instances stops equality from holding in
        // only one direction.
        return obj instanceof TagSchemaValueString;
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
        if (!(obj instanceof TagSchemaValueString)) {
            return false;
        }
        final TagSchemaValueString other = (TagSchemaValueString) obj;
        // The check runs on the other object so that its override, if any, decides.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$mIndex = this.getIndex();
        final Object other$mIndex = other.getIndex();
        // Two nulls count as equal, while null against non-null fails.
        if (this$mIndex == null ? other$mIndex != null : !this$mIndex.equals(other$mIndex)) {
            return false;
        }
        final Object this$mName = this.getName();
        final Object other$mName = other.getName();
        if (this$mName == null ? other$mName != null : !this$mName.equals(other$mName)) {
            return false;
        }
        final Object this$mValue = this.getValue();
        final Object other$mValue = other.getValue();
        if (this$mValue == null ? other$mValue != null : !this$mValue.equals(other$mValue)) {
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
        final Object $mIndex = this.getIndex();
        // Each null field adds 43, so all three null gives ((1*59+43)*59+43)*59+43 = 357642.
        result = result * PRIME + ($mIndex == null ? 43 : $mIndex.hashCode());
        final Object $mName = this.getName();
        result = result * PRIME + ($mName == null ? 43 : $mName.hashCode());
        final Object $mValue = this.getValue();
        result = result * PRIME + ($mValue == null ? 43 : $mValue.hashCode());
        return result;
    }

    /**
     * Return toString.
     */
    @Override
    public String toString() {
        return "TagSchemaValueString(mIndex=" + this.getIndex() + ", mName=" + this.getName()
                + ", mValue=" + this.getValue() + ")";
    }

}
