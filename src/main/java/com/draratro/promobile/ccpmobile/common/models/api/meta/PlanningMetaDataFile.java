/*
 * Holds a named file whose content object is kept separately, and lets the content be copied
 * through its own copy constructor.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class PlanningMetaDataFile {
    @SerializedName("name")
    private String mName;
    @SerializedName("content")
    private PlanningMetaDataFileContent mContent;

    public PlanningMetaDataFile() {
        this.mContent = new PlanningMetaDataFileContent();
    }

    /**
     * The source must be non-null. Its content is copied through PlanningMetaDataFileContent's
     * copy constructor, so it is not shared.
     */
    public PlanningMetaDataFile(PlanningMetaDataFile file) {
        this.mName = file.getName();
        this.mContent = new PlanningMetaDataFileContent(file.getContent());
    }
}
