/*
 * Models the reply to opening a file request, which Gson fills from the JSON keys named in each
 * annotation, nesting CreatedBy, Branding and a list of MetaDataFields. Lombok generates accessors
 * without the m prefix, for example getLink and getExpiresOn.
 */
package com.draratro.promobile.ccpmobile.common.models.api.filerequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class OpenFileRequestResponse implements Serializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("link")
    private String mLink;

    /**
     * Gson converts the JSON value to a Date using the date format set on the Gson instance in
     * use.
     */
    @SerializedName("expiresOn")
    private Date mExpiresOn;

    @SerializedName("requireContributorEmail")
    private Boolean mRequireContributorEmail;

    @SerializedName("createdBy")
    public CreatedBy mCreatedBy;

    @SerializedName("asperaEnabled")
    private Boolean mAsperaEnabled;

    @SerializedName("metadataFields")
    public List<MetaDataFields> mMetadataFields;

    @SerializedName("highlightAspera")
    private Boolean mHighlightAspera;

    @SerializedName("allowFolderUploads")
    private Boolean mAllowFolderUploads;

    /**
     * Kept as a String, so callers must parse it before comparing counts.
     */
    @SerializedName("maximumFileUploads")
    private String mMaximumFileUploads;

    @SerializedName("allowedFileExtensions")
    private List<String> mAllowedFileExtensions;

    @SerializedName("allowedFileTypes")
    private List<String> mAllowedFileTypes;

    @SerializedName("branding")
    private Branding mBranding;

    @SerializedName("accessToken")
    private String mAccessToken;

    @SerializedName("allowStandardUpload")
    private Boolean mAllowStandardUpload;

}
