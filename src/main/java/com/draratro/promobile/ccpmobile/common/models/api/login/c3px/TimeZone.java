/*
 * Tenant time zone kept as raw locale and offset strings, with no accessors.
 */
package com.draratro.promobile.ccpmobile.common.models.api.login.c3px;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeZone implements Serializable {
    @SerializedName("locale")
    private String mLocale;
    @SerializedName("offset")
    private String mOffset;
}
