/*
 * Gson-mapped page of transfer presets. The total and the items are read separately and never
 * checked against each other.
 */
package com.draratro.promobile.ccpmobile.common.models.api.transferpreset;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class TransferPresetResponse {

    @SerializedName("total")
    private int mTotal;
    @SerializedName("items")
    private List<TransferPreset> mItems;

    /**
     * Returns the stored list, or null when items was not populated.
     */
    public List<TransferPreset> getItems() {
        return mItems;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public String toString() {
        return "Response(mTotal=" + mTotal + ", mItems=" + mItems + ")";
    }
}
