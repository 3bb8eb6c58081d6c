/*
 * Describes one metadata field of a file request, with its value and its required and read-only
 * flags, as Gson reads it from JSON.
 */
package com.draratro.promobile.ccpmobile.common.models.api.filerequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class MetaDataFields implements Serializable {
    /**
     * The JSON key is name, but the field and its accessors use Key, so getKey returns the name
     * value.
     */
    @SerializedName("name")
    private String mKey;

    @SerializedName("value")
    private String mValue;

    @SerializedName("isRequired")
    private Boolean mIsRequired;

    @SerializedName("isReadOnly")
    private Boolean mIsReadOnly;

    @SerializedName("type")
    private String mType;

    /**
     * Leaves mType null, and Gson omits null fields from its output by default.
     */
    public MetaDataFields(String mKey, String mValue, Boolean mIsRequired, Boolean mIsReadOnly) {
        this.mKey = mKey;
        this.mValue = mValue;
        this.mIsRequired = mIsRequired;
        this.mIsReadOnly = mIsReadOnly;
    }
}
