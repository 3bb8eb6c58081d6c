/*
 * Gson-mapped transfer preset carrying its id, name, transfer settings and option flags. It also
 * holds two local flags that callers set to mark the preset as assigned or updated.
 */
package com.draratro.promobile.ccpmobile.common.models.api.transferpreset;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class TransferPreset {

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("settings")
    private List<TransferSetting> mSettings;
    @SerializedName("replaceSymbol")
    private boolean mReplaceSymbol;
    @SerializedName("sendNrtMeta")
    private boolean mSendNrtMeta;
    @SerializedName("duplicateFiles")
    private String mDuplicateFiles;

    private boolean mAssigned = false;
    private boolean mUpdated = false;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this preset.
     */
    public List<TransferSetting> getTransferSettings() {
        return mSettings;
    }

    public boolean isAssigned() {
        return mAssigned;
    }

    public boolean isUpdated() {
        return mUpdated;
    }

    public void setAssigned(boolean assigned) {
        mAssigned = assigned;
    }

    public void setUpdated(boolean updated) {
        mUpdated = updated;
    }

    @Override
    public String toString() {
        // Prints every API-mapped field but neither local flag.
        return "TransferPreset(id=" + mId
                + ", name=" + mName
                + ", settings=" + mSettings
                + ", replaceSymbol=" + mReplaceSymbol
                + ", sendNrtMeta=" + mSendNrtMeta
                + ", duplicateFiles=" + mDuplicateFiles + ")";
    }
}
