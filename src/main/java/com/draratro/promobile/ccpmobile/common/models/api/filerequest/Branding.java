/*
 * Carries the branding block of a file-request JSON payload. Gson maps each key named in
 * @SerializedName onto the matching private field, and Serializable lets the object pass through
 * Java serialization.
 */
package com.draratro.promobile.ccpmobile.common.models.api.filerequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Branding implements Serializable {

    @SerializedName("logoUrl")
    private String mLogoUrl;

    @SerializedName("backgroundUrl")
    private String mBackgroundUrl;

    @SerializedName("bannerUrl")
    private String mBannerUrl;

    @SerializedName("loginBannerUrl")
    private String mLoginBannerUrl;

    @SerializedName("fallbackText")
    private String mFallbackText;

    @SerializedName("accentColor")
    private String mAccentColor;
}
