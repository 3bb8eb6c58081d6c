/*
 * Holds one Gson-mapped page of a LUT list: the reported total and its items, each a
 * LUTListItemsResponse. Value equality and hashing cover both fields.
 */
package com.draratro.promobile.ccpmobile.common.models.api.lutall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * LUT list response
 */
public class LUTListResponse {

    /**
     * Taken from the server as given, and never checked against the size of mItems.
     */
    @SerializedName("total")
    private int mTotal;

    /**
     * Stays null until it is set or filled from JSON.
     */
    @SerializedName("items")
    private List<LUTListItemsResponse> mItems = null;

    protected boolean canEqual(Object other) {
        return other instanceof LUTListResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) { return true; }
        if (!(o instanceof LUTListResponse)) { return false; }
        LUTListResponse other = (LUTListResponse) o;
        if (!other.canEqual(this)) { return false; }
        // The total is compared first as a primitive. The lists then compare element by element
        // through List.equals and each item's own equals.
        if (this.getTotal() != other.getTotal()) { return false; }
        List<LUTListItemsResponse> this$mItems = this.getItems();
        List<LUTListItemsResponse> other$mItems = other.getItems();
        if (this$mItems == null ? other$mItems != null : !this$mItems.equals(other$mItems)) { return false; }
        return true;
    }

    public List<LUTListItemsResponse> getItems() {
        return mItems;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The int total is added directly, so a total of 3 with null items gives (1 * 59 + 3) * 59
        // + 43 = 3701.
        result = result * PRIME + this.getTotal();
        final Object $mItems = this.getItems();
        result = result * PRIME + ($mItems == null ? 43 : $mItems.hashCode());
        return result;
    }

    public void setItems(List<LUTListItemsResponse> items) {
        this.mItems = items;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    @Override
    public String toString() {
        return "LUTListResponse(mTotal=" + this.getTotal() + ", mItems=" + this.getItems() + ")";
    }
}
