package com.draratro.promobile.ccpmobile.common.models.api.meta.tags;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * The data model of metadata tags response
 */
@Data
public class Tag {

    /**
     * The name of key.
     */
    @SerializedName("name")
    private String mName;

    /**
     * The display name of key.
     */
    @SerializedName("displayName")
    private String mDisplayName;

    /**
     * True if key is preset Metadata.
     */
    @SerializedName("preset")
    private boolean mPreset;

    /**
     * The type for key.
     */
    @SerializedName("type")
    private String mType;

    /**
     * The value to check if it is true can sort.
     */
    @SerializedName("canSort")
    private boolean mCanSort;

    /**
     * The value to check if it is true can search.
     */
    @SerializedName("canSearch")
    private boolean mCanSearch;

    /**
     * The value to check if it is true can map.
     */
    @SerializedName("canMap")
    private boolean mCanMap;

    /**
     * The value to check if it is true can display.
     */
    @SerializedName("canDisplay")
    private boolean mCanDisplay;

    /**
     * The value to check if it is true can edit.
     */
    @SerializedName("canEdit")
    private boolean mCanEdit;

    /**
     * The value to check if it is true if a key is required.
     */
    @SerializedName("required")
    private boolean mRequired;

    /**
     * The value to check if it is true can export.
     */
    @SerializedName("export")
    private boolean mExport;

    /**
     * The list of dropdown options.
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    @SerializedName("dropdownOptions")
    private List<DropdownOption> mDropdownOptions;

    /**
     * Check whether an object is an instance of class Tag.
     *
     * @param obj - an object to check.
     * @return true or false.
     */
    protected boolean canEqual(Object obj) {
        return obj instanceof Tag;
    }

    /**
     * Compares the specified object with this Tag object.
     *
     * @param obj - an object to compare with.
     * @return true if equal otherwise false.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Tag)) {
            return false;
        }
        final Tag other = (Tag) obj;
        if (!other.canEqual(this)) {
            return false;
        }
        // mDropdownOptions takes no part in equals or hashCode, so two tags that differ only in
        // their options are equal and hash alike.
        final Object this$mName = this.getName();
        final Object other$mName = other.getName();
        if (this$mName == null ? other$mName != null : !this$mName.equals(other$mName)) {
            return false;
        }
        final Object this$mDisplayName = this.getDisplayName();
        final Object other$mDisplayName = other.getDisplayName();

        if (this$mDisplayName == null ? other$mDisplayName != null : !this$mDisplayName
                .equals(other$mDisplayName)) {
            return false;
        }
        // The flags are primitives, so a flag missing from the JSON deserializes as false and
        // compares equal to an explicit false.
        if (this.isPreset() != other.isPreset()) {
            return false;
        }
        final Object this$mType = this.getType();
        final Object other$mType = other.getType();
        if (this$mType == null ? other$mType != null : !this$mType.equals(other$mType)) {
            return false;
        }
        if (this.isCanSort() != other.isCanSort()) {
            return false;
        }
        if (this.isCanSearch() != other.isCanSearch()) {
            return false;
        }
        if (this.isCanMap() != other.isCanMap()) {
            return false;
        }
        if (this.isCanDisplay() != other.isCanDisplay()) {
            return false;
        }
        if (this.isCanEdit() != other.isCanEdit()) {
            return false;
        }
        if (this.isRequired() != other.isRequired()) {
            return false;
        }
        if (this.isExport() != other.isExport()) {
            return false;
        }
        return true;
    }

    /**
     * Generate the hash code.
     *
     * @return hash code
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mName = this.getName();
        result = result * PRIME + ($mName == null ? 43 : $mName.hashCode());
        final Object $mDisplayName = this.getDisplayName();
        result = result * PRIME + ($mDisplayName == null ? 43 : $mDisplayName.hashCode());
        // A boolean adds 79 when true and 97 when false, so each flag's two states fold in
        // differently. All fields are included in the same order as in equals.
        result = result * PRIME + (this.isPreset() ? 79 : 97);
        final Object $mType = this.getType();
        result = result * PRIME + ($mType == null ? 43 : $mType.hashCode());
        result = result * PRIME + (this.isCanSort() ? 79 : 97);
        result = result * PRIME + (this.isCanSearch() ? 79 : 97);
        result = result * PRIME + (this.isCanMap() ? 79 : 97);
        result = result * PRIME + (this.isCanDisplay() ? 79 : 97);
        result = result * PRIME + (this.isCanEdit() ? 79 : 97);
        result = result * PRIME + (this.isRequired() ? 79 : 97);
        result = result * PRIME + (this.isExport() ? 79 : 97);
        return result;
    }

    /**
     * Get the dropdown option labels sorted by index.
     *
     * @return list of labels, empty if there are no options
     */
    public List<String> getDropdownOptionsLabelList() {
        // mDropdownOptions has no getter or setter, so this is the only way it is read. A null
        // list and an empty list both give a new empty list.
        List<String> langList = new ArrayList<>();
        if (mDropdownOptions == null || mDropdownOptions.isEmpty()) {
            return langList;
        }

        // The sort is stable, so options with the same index keep the order they were received in.
        // A label absent from the JSON shows up as null. The result is a new list, so changing it
        // leaves mDropdownOptions untouched.
        langList = mDropdownOptions.stream()
                .sorted(Comparator.comparingInt(DropdownOption::getIndex))
                .map(DropdownOption::getLabel).collect(Collectors.toList());

        return langList;
    }

    /**
     * Return string format of object.
     * @return string of format
     */
    public String toString() {
        // Leaves out mDropdownOptions, matching equals and hashCode.
        return "Tag(mName=" + this.getName() + ", mDisplayName=" + this.getDisplayName() + ", mPreset=" + this
                .isPreset() + ", mType=" + this.getType() + ", mCanSort=" + this.isCanSort() + ", mCanSearch=" + this
                .isCanSearch() + ", mCanMap=" + this.isCanMap() + ", mCanDisplay=" + this.isCanDisplay() + ", mCanEdit="
                + this.isCanEdit() + ", mRequired=" + this.isRequired() + ", mExport=" + this.isExport() + ")";
    }

}
