/*
 * Copies the chunkFileTransfer rows of one job into new rows for the current upload service type.
 * prepareEntity and updateChunkFileTransfer both build fresh UploadJob copies through copyRecord.
 * updateChunkFileTransfer reads the job's rows, records the clip once through addClip, then
 * inserts one altered copy per row.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.ClipPartBase;
import app.brivenex.UploadJob;

import java.util.List;
import java.util.Map;

/**
 * DAO for table chunkFileTransfer.
 *
 */

public abstract class ChunkFileTransferDao extends ClipBaseDao {

    @Override
    String tableName() {
        return "chunkFileTransfer";
    }

    @Override
    void addCi(int newServiceType, String jobID, String clipName, String clipPath) {
        throw new UnsupportedOperationException("not supported");
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase entity) {
        return copyRecord((UploadJob) entity);
    }

    UploadJob copyRecord(UploadJob other) {
        return new UploadJob(other);
    }

    public void updateChunkFileTransfer(int newServiceType, String jobID, String clipName, String clipPath, boolean isOffline,
            Map pathMap) {
        ServiceEntity.ServiceType uploadServiceType = ServiceDao.getServiceType();
        List<UploadJob> chunks = queryListByJobId(jobID, uploadServiceType);
        // A job with no rows returns before addClip runs, so nothing at all is written.
        if (chunks == null || chunks.isEmpty()) {
            return;
        }
        addClip(newServiceType, jobID, clipName, clipPath, isOffline);
        for (UploadJob chunk : chunks) {
            chunk = copyRecord(chunk);
            // Bitwise OR keeps the row's existing service bits and adds the current one, e.g. 0b01
            // | 0b10 gives 0b11.
            chunk.serviceType |= uploadServiceType.value;
            chunk.size = (Long) pathMap.get(chunk.path);
            // The copy's id is zeroed so it does not carry the source row's key into insert.
            chunk.id = 0;
            insert(chunk);
        }
    }


}
