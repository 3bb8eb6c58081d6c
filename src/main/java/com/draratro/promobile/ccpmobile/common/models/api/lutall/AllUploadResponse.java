/*
 * Lombok-generated accessors wrap the UrlResponse read from the "upload" JSON key.
 */
package com.draratro.promobile.ccpmobile.common.models.api.lutall;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AllUploadResponse {
    @SerializedName("upload")
    private UrlResponse mUrlResponse;
}
