package com.draratro.promobile.ccpmobile.common.models.api.meta.tags;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * The data model of metadata tag array response
 * including total quantity and array of items.
 */
@Data
public class Response {

    /**
     * The count of total items.
     */
    @SerializedName("total")
    private Integer mTotal;

    /**
     * An array of Tags.
     */
    @SerializedName("items")
    private List<Tag> mItems;

    /**
     * Check whether an object is an instance of class Response.
     *
     * @param obj - an object to check.
     * @return true or false.
     */
    protected boolean canEqual(Object obj) {
        // Asked from the other side in equals, so a subclass can refuse equality while equals
        // stays symmetric.
        return obj instanceof Response;
    }

    /**
     * Compares the specified object with this Response object.
     *
     * @param obj - an object to compare with.
     * @return true if equal otherwise false.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Response)) {
            return false;
        }
        final Response other = (Response) obj;
        if (!other.canEqual(this)) {
            return false;
        }
        // Compares total, then items. A null field equals only a null field.
        final Object this$mTotal = this.getTotal();
        final Object other$mTotal = other.getTotal();
        if (this$mTotal == null ? other$mTotal != null : !this$mTotal.equals(other$mTotal)) {
            return false;
        }
        final Object this$mItems = this.getItems();
        final Object other$mItems = other.getItems();
        if (this$mItems == null ? other$mItems != null : !this$mItems.equals(other$mItems)) {
            return false;
        }
        return true;
    }

    /**
     * Generate the hash code.
     *
     * @return hash code
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Hashes the same two fields equals compares, with 43 for null. With both null the result
        // is 102*59+43 = 6061.
        final Object $mTotal = this.getTotal();
        result = result * PRIME + ($mTotal == null ? 43 : $mTotal.hashCode());
        final Object $mItems = this.getItems();
        result = result * PRIME + ($mItems == null ? 43 : $mItems.hashCode());
        return result;
    }

    /**
     * Get retentionDate.
     */
    public Integer getRetentionDate() {
        // Returns the total count, not a date. An absent total becomes 0 here, while getTotal
        // still returns null.
        if (mTotal != null) {
            return mTotal;
        }
        return 0;
    }

    /**
     * Return string format of object.
     * @return string of format
     */
    public String toString() {
        return "Response(mTotal=" + this.getTotal() + ", mItems=" + this.getItems() + ")";
    }

}
