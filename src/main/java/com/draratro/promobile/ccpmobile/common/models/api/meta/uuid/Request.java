/*
 * Gson-mapped body carrying an assignment id, its assigned group and a list of UuidFile entries.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta.uuid;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Request implements Serializable {
    @SerializedName("assignId")
    private String mAssignId;
    @SerializedName("assignedGroup")
    private String mAssignedGroup;
    /**
     * Serialized as a JSON array of objects, each holding one uuid key.
     */
    @SerializedName("uuidFileList")
    private List<UuidFile> mUuidFileList;

}
