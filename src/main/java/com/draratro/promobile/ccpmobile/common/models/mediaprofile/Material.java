/*
 * Describes one media item parsed by Gson, each key mapped through its SerializedName annotation;
 * dur stays a raw string, and an absent relevantInfo leaves the list null, not empty.
 */
package com.draratro.promobile.ccpmobile.common.models.mediaprofile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Material {
    @SerializedName("uri")
    private String mUri;
    @SerializedName("umid")
    private String mUmid;
    @SerializedName("dur")
    private String mDur;
    @SerializedName("videoType")
    private String mVideoType;
    @SerializedName("relevantInfo")
    private List<RelevantInfo> mRelevantInfo;
}
