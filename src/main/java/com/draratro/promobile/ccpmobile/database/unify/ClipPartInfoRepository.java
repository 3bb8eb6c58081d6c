package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

/**
 * Repository for the "clipPartInfo" table.
 */
public abstract class ClipPartInfoRepository extends ClipBaseDao {
    @Override
    String tableName() {
        return "clipPartInfo";
    }

    ClipEntities.ClipPartInfoEntity copyClipPartInfo(ClipEntities.ClipPartInfoEntity clipPartInfo) {
        return new ClipEntities.ClipPartInfoEntity(clipPartInfo);
    }

    @Override
    ClipEntities.BaseEntity copyEntity(ClipEntities.BaseEntity entity) {
        // Throws ClassCastException if the entity is not a ClipPartInfoEntity.
        return copyClipPartInfo((ClipEntities.ClipPartInfoEntity) entity);
    }

    public abstract void updateClipPart(String jobId, String thumbnailPath, String voicePath);
    public abstract List queryClipParts(String ownerId, String jobId, String mainPartId);
}
