/*
 * Response body from which Gson reads the commonkey object into a CommonKey, null when absent.
 */
package com.draratro.promobile.ccpmobile.common.models.api.smartphone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class CommonKeyResponse implements Serializable {
    @SerializedName("commonkey")
    private CommonKey mCommonKey;
}
