/*
 * Holds one name/content pair inside a material group's meta list, as Gson maps it from JSON. The
 * constants are the entry names callers pass to the group's lookup by name.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta;

import com.google.gson.annotations.SerializedName;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter(AccessLevel.PUBLIC)
@Setter(AccessLevel.PUBLIC)
@ToString
@EqualsAndHashCode
public class PlanningMetaDataMaterialGroupMeta {
    /**
     * Only the type and fileName names are read when a material group is turned into clip data.
     */
    public static final String META_NAME_TYPE = "type";
    public static final String META_NAME_FILE_NAME = "fileName";
    public static final String META_NAME_NAME = "name";
    public static final String META_NAME_DURATION = "duration";
    public static final String META_NAME_FILE_SIZE = "fileSize";
    public static final String META_NAME_LAST_UPDATE = "lastUpdate";

    @SerializedName("name")
    private String mName;
    @SerializedName("content")
    private String mContent;

    public PlanningMetaDataMaterialGroupMeta() {
        mName = null;
        mContent = null;
    }

    /**
     * Copies both fields from src, which must not be null; the strings themselves are shared,
     * since they are immutable.
     */
    public PlanningMetaDataMaterialGroupMeta(PlanningMetaDataMaterialGroupMeta src) {
        mName = src.getName();
        mContent = src.getContent();
    }

    public PlanningMetaDataMaterialGroupMeta(final String aName, final String aContent) {
        mName = aName;
        mContent = aContent;
    }
}
