/*
 * Gson model of an FTP listing reply: a list of Info items and a total count, with value equality
 * over both. A missing total reads as 0 throughout, in the getter, in equals and in hashCode, so
 * null and 0 compare equal.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ftp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Response implements Serializable {
    @SerializedName("items")
    private List<Info> mItems;
    @SerializedName("total")
    private Integer mTotal;

    protected boolean canEqual(Object other) {
        return other instanceof Response;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Response)) return false;
        final Response other = (Response) o;
        // A subclass can decline equality with a plain Response through canEqual, keeping equals
        // symmetric.
        if (!other.canEqual(this))
            return false;
        final Object this$mTotal = this.getTotal();
        final Object other$mTotal = other.getTotal();
        if (this$mTotal == null ? other$mTotal != null : !this$mTotal.equals(other$mTotal))
            return false;
        final Object this$mItems = this.getItems();
        final Object other$mItems = other.getItems();
        // List equality compares the items in order, using Info.equals for each.
        if (this$mItems == null ? other$mItems != null : !this$mItems.equals(other$mItems))
            return false;
        return true;
    }

    public List<Info> getItems() {
        return mItems;
    }

    public Integer getTotal() {
        return (mTotal != null) ? mTotal : 0;
    }

    /**
     * Example: total 2 and items null give 1*59+2 = 61, then 61*59+43 = 3642.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mTotal = this.getTotal();
        result = result * PRIME + ($mTotal == null ? 43 : $mTotal.hashCode());
        final Object $mItems = this.getItems();
        result = result * PRIME + ($mItems == null ? 43 : $mItems.hashCode());
        return result;
    }

    public void setItems(List<Info> items) {
        mItems = items;
    }

    public void setTotal(Integer total) {
        mTotal = total;
    }

    @Override
    public String toString() {
        return "Response(mTotal=" + this.getTotal() + ", mItems=" + this.getItems() + ")";
    }
}
