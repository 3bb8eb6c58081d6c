/*
 * Holds one file property record that Gson maps to and from JSON: an id, class, update and
 * modifiedBy strings, a nested language-tagged title and a free-form string map of meta items. The
 * nested title and the map are the only mutable parts, and both copy constructors rebuild them so
 * copies do not share them with their source.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@Setter(AccessLevel.PUBLIC)
@Getter(AccessLevel.PUBLIC)
public class PlanningMetaDataFileProperty {

    @Data
    @NoArgsConstructor
    public static class Title {

        @SerializedName("Title")
        private String mTitle;
        @SerializedName("xml:lang")
        private String mXmlLang;
        @SerializedName("usAscii")
        private String mUsAscii;

        /**
         * Copies each field by reference, which is enough because all three are immutable strings;
         * passing null throws a NullPointerException.
         */
        public Title(Title src) {
            mTitle = src.getTitle();
            mXmlLang = src.getXmlLang();
            mUsAscii = src.getUsAscii();
        }

    }

    @SerializedName("propertyId")
    private String mPropertyId;
    @SerializedName("class")
    private String mClazz;
    @SerializedName("update")
    private String mUpdate;
    @SerializedName("modifiedBy")
    private String mModifiedBy;
    @SerializedName("title")
    private Title mTitle;
    @SerializedName("metaItems")
    private Map<String, String> mMetaItems;

    /**
     * Starts with an empty title and an empty map so callers can fill them without null checks,
     * and presets the property id to "assignment"; class, update and modifiedBy stay null.
     */
    public PlanningMetaDataFileProperty() {
        mTitle = new Title();
        mMetaItems = new HashMap<>();
        mPropertyId = "assignment";
    }

    /**
     * Builds a new map and a new Title, so later edits to the copy never reach src; src must have
     * a non-null map and title, or the HashMap copy or Title copy throws a NullPointerException.
     */
    public PlanningMetaDataFileProperty(PlanningMetaDataFileProperty src) {
        mPropertyId = src.getPropertyId();
        mClazz = src.getClazz();
        mUpdate = src.getUpdate();
        mModifiedBy = src.getModifiedBy();
        mMetaItems = new HashMap<>(src.getMetaItems());
        mTitle = new Title(src.getTitle());
    }
}
