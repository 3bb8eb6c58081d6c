package com.draratro.promobile.ccpmobile.common.models.api.meta.tags;

import com.google.gson.annotations.SerializedName;

/**
 * The data model of dropdown option response.
 */
public class DropdownOption {

    /**
     * The id of this item in dropdown list.
     */
    @SerializedName("index")
    private int mIndex;

    /**
     * The label of this item in dropdown list.
     */
    @SerializedName("label")
    private String mLabel;

    /**
     * The fields are filled only by Gson, so an "index" missing from the JSON stays 0.
     */
    DropdownOption() {
    }

    public int getIndex() {
        return mIndex;
    }

    public String getLabel() {
        return mLabel;
    }
}
