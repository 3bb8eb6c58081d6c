/*
 * Holds one License under the JSON key mmlt, nested in Response as licensedFunction.
 */
package com.draratro.promobile.ccpmobile.common.models.api.smartphone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class LicensedFunction implements Serializable{
    @SerializedName("mmlt")
    private License mMmlt;
}
