/*
 * Models one material group from planning metadata: a type, an optional UMID reference and a list
 * of name/content meta entries that Gson fills from JSON. Entries are looked up by name through
 * getMeta(String), and toClipFileData reads the "type" and "fileName" entries to build a
 * ClipFileData. Missing entries or other failures while building it are logged and turned into a
 * null result rather than thrown.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta;

import com.google.gson.annotations.SerializedName;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter(AccessLevel.PUBLIC)
@Setter(AccessLevel.PUBLIC)
@ToString
@EqualsAndHashCode
public class PlanningMetaDataMaterialGroup {
    private static final Logger log = LoggerFactory.getLogger(PlanningMetaDataMaterialGroup.class);

    @SerializedName("type")
    private String mType;
    @SerializedName("umidRef")
    private String mUmidRef;
    @SerializedName("meta")
    private List<PlanningMetaDataMaterialGroupMeta> mMeta;

    public PlanningMetaDataMaterialGroup() {
        mType = null;
        mUmidRef = null;
        mMeta = null;
    }

    /**
     * Scans the list in order and returns the first entry whose name matches, or null when the
     * list is null or nothing matches; name itself must be non-null, since name.equals is called
     * on it.
     */
    public PlanningMetaDataMaterialGroupMeta getMeta(String name) {
        if (mMeta == null) return null;
        return mMeta.stream()
                .filter(s -> name.equals(s.getName()))
            .findFirst().orElse(null);
    }

    /**
     * Deep-copies the meta list by copying each entry, but src must have a non-null list, since
     * the stream is opened on it directly.
     */
    public PlanningMetaDataMaterialGroup(PlanningMetaDataMaterialGroup src) {
        mType = src.getType();
        mUmidRef = src.getUmidRef();
        mMeta = src.getMeta().stream().map(PlanningMetaDataMaterialGroupMeta::new).collect(Collectors.toList());
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to aMeta show up in this
     * group.
     */
    public PlanningMetaDataMaterialGroup(final String aType, final String aUmidRef, final List<PlanningMetaDataMaterialGroupMeta> aMeta) {
        mType = aType;
        mUmidRef = aUmidRef;
        mMeta = aMeta;
    }

    /**
     * Chooses the clip type from the "type" entry and the clip name from the "fileName" entry; all
     * other ClipFileData fields stay null.
     */
    public ClipFileData toClipFileData() {
        try {
            PlanningMetaDataMaterialGroupMeta typeMeta = getMeta(PlanningMetaDataMaterialGroupMeta.META_NAME_TYPE);
            final ClipDataType dataType;

            // proxy and chunk entries without a UMID reference count as app clips
            if (typeMeta.getContent().equals("proxy") || typeMeta.getContent().equals("chunk")) {
                // With a UMID reference, a proxy or chunk entry becomes a proxy clip instead.
                dataType = StringUtils.isNullOrEmpty(mUmidRef)
                    ? ClipDataType.STORE_APP_CLIP : ClipDataType.STORE_PROXY_CLIP;
            } else if (typeMeta.getContent().equals("hires")) {
                dataType = ClipDataType.STORE_MAIN_CLIP;
            } else {
                dataType = ClipDataType.STORE_APP_CLIP;
            }

            final ClipFileData clip = new ClipFileData(null, dataType, null,
                    null, null, null,
                    null, null);

            // Only "chunk" entries are flagged as NLFT clips; "proxy" entries map to the same clip
            // type but keep the flag false.
            clip.setNLFTClip(typeMeta.getContent().equals("chunk"));

            final String clipPathString = getMeta(PlanningMetaDataMaterialGroupMeta.META_NAME_FILE_NAME).getContent();

            // clip name is the file name without directory and extension
            int startIndexOfClipNameString = clipPathString.lastIndexOf(File.separator) + 1;
            if (startIndexOfClipNameString < 0) {
                startIndexOfClipNameString = 0;
            }
            // The end index is the last dot, unless that dot lies before the name start, as with
            // no dot or a dot only in a directory. Example with "/" as separator:
            // "/clips/C0001.MP4" gives start 7, dot 12, name "C0001"; "a.b/clip" gives start 4,
            // dot 1, name "clip".
            final String rawClipName = clipPathString.substring(startIndexOfClipNameString, clipPathString.lastIndexOf('.') < startIndexOfClipNameString ? clipPathString.length() : clipPathString.lastIndexOf('.'));

            clip.setClipName(rawClipName);

            return clip;
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
        return null;
    }
}
