/*
 * Tenant section of the login response, holding time zone, name, id, endpoint and application
 * properties; only the endpoint and properties have getters.
 */
package com.draratro.promobile.ccpmobile.common.models.api.login.c3px;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tenant implements Serializable {
    @SerializedName("timeZone")
    private TimeZone mTimeZone;
    @SerializedName("endpoint")
    private String mEndpoint;
    @SerializedName("name")
    private String mName;
    @SerializedName("appProperties")
    private AppProperty mAppProperties;
    @SerializedName("id")
    private String mId;

    /**
     * Gson leaves this null when the JSON has no "appProperties", so chained calls to
     * getSmartphoneApplicationSetting can fail.
     */
    public AppProperty getAppProperties() {
        return mAppProperties;
    }

    public String getEndpoint() {
        return mEndpoint;
    }
}
