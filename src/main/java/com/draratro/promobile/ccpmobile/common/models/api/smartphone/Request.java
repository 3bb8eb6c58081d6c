/*
 * Request body with a name, a serial number and a used group id, built through one of two
 * constructors.
 */
package com.draratro.promobile.ccpmobile.common.models.api.smartphone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Request implements Serializable {
    @SerializedName("name")
    private String mName;
    @SerializedName("serialNo")
    private String mSerialNo;
    @SerializedName("usedGroupId")
    private String mUsedGroupId;

    /**
     * Leaves name and serial null for calls that send only the group id.
     */
    public Request(String usedGroupId) {
        this.mName = null;
        this.mSerialNo = null;
        this.mUsedGroupId = usedGroupId;
    }

    public Request(String name, String serialNo, String usedGroupId){
        this.mName = name;
        this.mSerialNo = serialNo;
        this.mUsedGroupId = usedGroupId;

    }
}
