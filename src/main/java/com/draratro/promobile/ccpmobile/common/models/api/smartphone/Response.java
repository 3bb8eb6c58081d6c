/*
 * Response for one record: its id, name, serial number and used group, plus nested license, camera
 * and common key objects, all mapped by Gson.
 */
package com.draratro.promobile.ccpmobile.common.models.api.smartphone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Response implements Serializable {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("serialNo")
    private String mSerialNo;
    @SerializedName("usedGroupId")
    private String mUsedGroupId;
    @SerializedName("licensedFunction")
    private LicensedFunction mLicensedFunction;
    @SerializedName("camera")
    private Camera mCamera;
    /**
     * Uses the same CommonKey type as the common key request and response.
     */
    @SerializedName("commonkey")
    private CommonKey mCommonKey;

}
