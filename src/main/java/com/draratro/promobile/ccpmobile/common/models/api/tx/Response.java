/*
 * Holds one device entry parsed by Gson from JSON, where each key maps to the field named in its
 * SerializedName annotation rather than to the field's own name; Lombok's Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.draratro.promobile.ccpmobile.common.models.api.tx;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Response implements Serializable {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("accessAuthenticationName")
    private String mAccessAuthenticationName;
    @SerializedName("accessAuthenticationPassword")
    private String mAccessAuthenticationPassword;
    @SerializedName("modelName")
    private String mModelName;
    @SerializedName("serialNo")
    private String mSerialNo;
    @SerializedName("groupId")
    private String mGroupId;
    @SerializedName("acceptStatus")
    private String mAcceptStatus;
    @SerializedName("type")
    private String mType;
    /**
     * Java serialization of a Response also requires Gps and LicensedFunction to be serializable.
     */
    @SerializedName("gps")
    private Gps mGps;
    @SerializedName("status")
    private String mStatus;
    /**
     * When the key is absent, Gson leaves this at 0.0 and mAutoRecording at false, while string
     * and object fields stay null.
     */
    @SerializedName("delay")
    private double mDelay;
    @SerializedName("codec")
    private String mCodec;
    @SerializedName("licensedFunction")
    private LicensedFunction mLicensedFunction;
    @SerializedName("autoRecording")
    private boolean mAutoRecording;
}
