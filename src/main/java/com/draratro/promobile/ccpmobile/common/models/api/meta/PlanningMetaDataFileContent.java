/*
 * Holds a file's content as JSON that Gson fills, with lists of properties, references and
 * material groups. The copy constructor copies each list element by element through that element
 * type's copy constructor. getMergedProperty folds all properties, oldest update first, into one
 * property in which later non-null values win.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta;

import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

@Data
public class PlanningMetaDataFileContent {

    private static final Logger log = LoggerFactory.getLogger(PlanningMetaDataFileContent.class);

    @SerializedName("assignId")
    private String mAssignId;
    @SerializedName("creationDate")
    private String mCreationDate;
    @SerializedName("lastUpdate")
    private String mLastUpdate;
    @SerializedName("load")
    private Boolean mLoad;
    @SerializedName("version")
    private String mVersion;
    @SerializedName("properties")
    private List<PlanningMetaDataFileProperty> mProperties;
    @SerializedName("reference")
    private List<PlanningMetaDataReference> mReference;
    @SerializedName("materialGroup")
    private List<PlanningMetaDataMaterialGroup> mMaterialGroup;

    /**
     * Only properties starts as an empty list. Reference and materialGroup stay null until the
     * JSON or a copy sets them.
     */
    public PlanningMetaDataFileContent() {
        this.mProperties = new ArrayList<>();
        this.mReference = null;
        this.mMaterialGroup = null;
    }

    /**
     * A null list in the source stays null here, including properties, because the field is only
     * assigned inside its null check.
     */
    public PlanningMetaDataFileContent(PlanningMetaDataFileContent content) {
        this.mAssignId = content.getAssignId();
        this.mCreationDate = content.getCreationDate();
        this.mLastUpdate = content.getLastUpdate();
        this.mLoad = content.getLoad();
        this.mVersion = content.getVersion();
        if (content.getReference() != null){
            mReference = content.getReference().stream().map(PlanningMetaDataReference::new).collect(Collectors.toList());
        }
        if (content.getMaterialGroup() != null){
            mMaterialGroup = content.getMaterialGroup().stream().map(PlanningMetaDataMaterialGroup::new).collect(Collectors.toList());
        }
        if (content.getProperties() != null){
            mProperties = content.getProperties().stream().map(PlanningMetaDataFileProperty::new).collect(Collectors.toList());
        }
    }
    /**
     * Returns null if properties is null or empty. The result is the oldest property object
     * itself, not a copy, so merging changes that element of this content in place.
     */
    public PlanningMetaDataFileProperty getMergedProperty(){
        if (this.getProperties() != null) {
            // Sorts ascending by update with compareTo, so every property needs a non-null update.
            // Later entries are applied after earlier ones and override them.
            List<PlanningMetaDataFileProperty> sortedProperties = this.getProperties().stream().sorted((a, b) -> (a.getUpdate().compareTo(b.getUpdate()))).collect(Collectors.toList());
            if (sortedProperties == null || sortedProperties.size() == 0){
                log.debug("#### can not get sortedProperties!!");
                return null;
            }
            PlanningMetaDataFileProperty ret = sortedProperties.get(0);
            for (int i = 0; i < sortedProperties.size(); i++ ){
                // Index 0 is already the base in ret, so merging starts at the second property.
                if (i == 0) {
                    continue;
                }
                PlanningMetaDataFileProperty nextOne = sortedProperties.get(i);
                PlanningMetaDataFileProperty.Title newTitle = nextOne.getTitle();
                PlanningMetaDataFileProperty.Title retTitle = ret.getTitle();
                // Each title field is overwritten only by a non-null newer value. For example,
                // base title "x" with lang "en", followed by title "y" with a null lang, gives "y"
                // and "en".
                if (newTitle != null){
                    if (retTitle == null){
                        ret.setTitle(newTitle);
                    }else{
                        if (newTitle.getTitle() != null){
                            retTitle.setTitle(newTitle.getTitle());
                        }
                        if (newTitle.getXmlLang() != null){
                            retTitle.setXmlLang(newTitle.getXmlLang());
                        }
                        if (newTitle.getUsAscii() != null){
                            retTitle.setUsAscii(newTitle.getUsAscii());
                        }
                    }
                }
                Map<String, String> newMeta = nextOne.getMetaItems();
                Map<String, String> retMeta = ret.getMetaItems();
                // An empty or null newer map changes nothing. A newer map replaces an empty base
                // by reference. Otherwise, putAll keeps the base keys and lets newer values win,
                // so {k1:a} followed by {k1:b,k2:c} gives {k1:b,k2:c}.
                if (newMeta != null && !newMeta.isEmpty()){
                    if (retMeta == null || retMeta.isEmpty()){
                        ret.setMetaItems(newMeta);
                    } else {
                        retMeta.putAll(newMeta);
                    }
                }
            }
            return ret;
        }
        return null;
    }
}
