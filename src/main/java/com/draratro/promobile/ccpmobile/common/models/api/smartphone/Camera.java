/*
 * Camera details (model name, serial number, status) read from or written to JSON through Gson,
 * with Lombok generating accessors.
 */
package com.draratro.promobile.ccpmobile.common.models.api.smartphone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Camera implements Serializable {
    @SerializedName("modelName")
    private String mModelName;
    @SerializedName("serialNo")
    private String mSerialNo;
    @SerializedName("status")
    private String mStatus;

}
