/*
 * Copies the single chunkNrtMeta row of a job, held as QueueEntry, for the current upload service
 * type. updateChunkNrtMeta fetches one template row and saves the clip. It then derives a path
 * from the template's description and inserts one copy, whose time comes from pathMap under that
 * path when an entry exists.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.ClipPartBase;
import app.brivenex.QueueEntry;

import java.util.Map;

/**
 * DAO for table chunkNrtMeta.
 *
 */

public abstract class ChunkNrtMetaDao extends ClipBaseDao {

    @Override
    String tableName() {
        return "chunkNrtMeta";
    }

    @Override
    void insertCi(int newServiceType, String jobID, String clipName, String clipPath, String sessionId, String currentCi) {
        throw new UnsupportedOperationException("not supported");
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase entity) {
        return copyRecord((QueueEntry) entity);
    }

    QueueEntry copyRecord(QueueEntry other) {
        return new QueueEntry(other);
    }

    public void updateChunkNrtMeta(int newServiceType, String jobID, String clipName,
                    String clipPath, String sourcePath, String userID, boolean isOffline, Map pathMap) {

        ServiceEntity.ServiceType serviceType = ServiceDao.getServiceType();
        QueueEntry template = (QueueEntry) queryEntityByJobId(jobID, serviceType);
        if (template == null) {
            return;
        }
        saveClip(newServiceType, jobID, clipName, clipPath, sourcePath, userID, isOffline);

        String desc = template.description;
        // The description must contain "M01.XML"; otherwise lastIndexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException. Example: "/clip/C0001M01.XML"
        // becomes "/clip/C0001.SMI".
        int index = desc.lastIndexOf("M01.XML");
        String modPath = desc.substring(0, index) + ".SMI";
        logger.debug("UnifyChunkNrtMetaDao.updateChunkClipOfflineToOnline() modPath={}", modPath);

        QueueEntry chunk = copyRecord(template);
        chunk.serviceType |= serviceType.value;
        Long value = (Long) pathMap.get(modPath);
        // Without an entry the copy keeps the template's time.
        if (value != null) {
            chunk.time = value.longValue();
        }
        chunk.id = 0;
        insert(chunk);
    }

}
