package com.draratro.promobile.ccpmobile.common.models.api.smartphone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class License implements Serializable {
    /**
     * Whether the licensed function may be used.
     */
    @SerializedName("enabled")
    private boolean mEnabled;
}
