/*
 * Wraps one UUID string so a list of them serializes as objects keyed uuid.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta.uuid;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class UuidFile implements Serializable {
    @SerializedName("uuid")
    private String mUuid;

}
