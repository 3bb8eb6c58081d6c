/*
 * Holds one reference entry from planning metadata: its type, title, UMID reference, URI and file
 * size, all kept as strings exactly as Gson reads them from JSON. It provides a no-arg
 * constructor, a field-by-field copy constructor and an all-fields constructor, with no other
 * logic.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta;

import com.google.gson.annotations.SerializedName;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter(AccessLevel.PUBLIC)
@Setter(AccessLevel.PUBLIC)
@ToString
@EqualsAndHashCode
public class PlanningMetaDataReference {

    @SerializedName("type")
    private String mType;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("umidRef")
    private String mUmidRef;
    @SerializedName("uri")
    private String mUri;
    /**
     * Kept as text, so any numeric parsing or validation of the file size is left to the caller.
     */
    @SerializedName("fileSize")
    private String mFileSize;

    public PlanningMetaDataReference() {
        mType = null;
        mTitle = null;
        mUmidRef = null;
        mUri = null;
        mFileSize = null;
    }

    /**
     * Copies all five fields from src, which must not be null.
     */
    public PlanningMetaDataReference(PlanningMetaDataReference src) {
        mType = src.getType();
        mTitle = src.getTitle();
        mUmidRef = src.getUmidRef();
        mUri = src.getUri();
        mFileSize = src.getFileSize();
    }

    /**
     * Takes its arguments in the same order as the fields: type, title, umidRef, uri, fileSize.
     */
    public PlanningMetaDataReference(final String aType, final String aTitle, final String aUmidRef, final String aUri, final String aFileSize) {
        mType = aType;
        mTitle = aTitle;
        mUmidRef = aUmidRef;
        mUri = aUri;
        mFileSize = aFileSize;
    }
}
