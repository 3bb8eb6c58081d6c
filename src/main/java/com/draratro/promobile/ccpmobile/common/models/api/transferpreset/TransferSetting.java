/*
 * Gson-mapped single transfer setting with an id, a transfer type and a display name. Only id and
 * type have getters, so the display name is reachable only through toString.
 */
package com.draratro.promobile.ccpmobile.common.models.api.transferpreset;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TransferSetting {

    @SerializedName("id")
    private String mId;
    @SerializedName("transferType")
    private String mTransferType;
    @SerializedName("displayName")
    private String mDisplayName;

    public String getId() {
        return mId;
    }

    public String getTransferType() {
        return mTransferType;
    }

    @Override
    public String toString() {
        return "TransferSetting(id=" + mId
                + ", displayName=" + mDisplayName
                + ", transferType=" + mTransferType + ")";
    }
}
