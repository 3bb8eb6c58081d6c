/*
 * Duplicates a job's chunkMovie rows, held as SyncEntry, for the current upload service type.
 * prepareEntity and updateChunkMovie both copy through copyRecord. updateChunkMovie saves the clip
 * once, then inserts one copy per queried row, each with its chunkInfoId relinked through pathMap.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.ClipPartBase;
import app.brivenex.SyncEntry;

import java.util.List;
import java.util.Map;

/**
 * DAO for table chunkMovie.
 *
 */

public abstract class ChunkMovieDao extends ClipBaseDao {

    @Override
    String tableName() {
        return "chunkMovie";
    }

    @Override
    void insertCi(int newServiceType, String jobID, String clipName, String clipPath, String sessionId, String currentCi) {
        throw new UnsupportedOperationException("not supported");
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase entity) {
        return copyRecord((SyncEntry) entity);
    }

    SyncEntry copyRecord(SyncEntry other) {
        return new SyncEntry(other);
    }

    public void updateChunkMovie(int newServiceType, String jobID, String clipName, String clipPath,
            String sourcePath, String userID, boolean isOffline, Map pathMap) {
        ServiceEntity.ServiceType uploadServiceType = ServiceDao.getServiceType();
        List<SyncEntry> chunks = queryListByJobId(jobID, uploadServiceType);
        // An empty or null result skips saveClip as well, leaving the database unchanged.
        if (chunks == null || chunks.isEmpty()) {
            return;
        }
        saveClip(newServiceType, jobID, clipName, clipPath, sourcePath, userID, isOffline);
        for (SyncEntry chunk : chunks) {
            chunk = copyRecord(chunk);
            chunk.serviceType |= uploadServiceType.value;
            // Looks up the chunk's value in pathMap, a key-to-Long map of the shape
            // ChunkInfoDao.updateChunks returns; a missing key gives null, and a non-Long value
            // throws ClassCastException.
            chunk.chunkInfoId = (Long) pathMap.get(chunk.value);
            chunk.id = 0;
            insert(chunk);
        }
    }

}
