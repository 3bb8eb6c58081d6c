/*
 * Points the base DAO at the clipPartInfo table and copies each ClipPartInfo entity before use;
 * subclasses implement the part update and the part query.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;
import app.brivenex.ClipPartBase;
import app.brivenex.ClipPartInfo;

public abstract class ClipPartInfoRepository extends ClipBaseDao {
    @Override
    String tableName() {
        return "clipPartInfo";
    }

    ClipPartInfo copyClipPartInfo(ClipPartInfo clipPartInfo) {
        return new ClipPartInfo(clipPartInfo);
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase entity) {
        // Throws ClassCastException for any entity that is not a ClipPartInfo.
        return copyClipPartInfo((ClipPartInfo) entity);
    }

    public abstract void updateClipPart(String jobId, String thumbnailPath, String voicePath);
    public abstract List queryClipParts(String ownerId, String jobId, String mainPartId);
}
