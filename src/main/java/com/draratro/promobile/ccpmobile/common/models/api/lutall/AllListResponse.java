/*
 * One page of list results: the "total" count and the "items" entries, each of which can encode
 * itself with getBytes.
 */
package com.draratro.promobile.ccpmobile.common.models.api.lutall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class AllListResponse {
    @SerializedName("total")
    private int mTotal;
    @SerializedName("items")
    private List<AllListItemsResponse> mItems;
}
