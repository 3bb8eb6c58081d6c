/*
 * Reads and duplicates chunkInfo rows, held as AccountSettings, for the signed-in or guest
 * account. getChunkInfo turns a service type into an account name and delegates to queryChunkInfo
 * with the current service key. updateChunks saves the clip, inserts a disabled copy of each of
 * the job's rows tagged with the current service type, and returns each copy's region mapped to
 * its new row id.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.AccountSettings;
import app.brivenex.ClipPartBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for table chunkInfo.
 *
 */

public abstract class ChunkInfoDao extends ClipBaseDao {

    @Override
    String tableName() {
        return "chunkInfo";
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase entity) {
        return copyRecord((AccountSettings) entity);
    }

    AccountSettings copyRecord(AccountSettings other) {
        AccountSettings different = new AccountSettings(other);
        // Every copy, including those made through prepareEntity, starts disabled whatever the
        // source held.
        different.enabled = false;
        return different;
    }

    public AccountSettings getChunkInfo(String jobID, int serviceType, int partNo,
            boolean lowRes) {
        // This is an equality test, so only the exact Guest value selects the fixed "GUEST" name;
        // any other value uses the current user id.
        String accountName = serviceType == ServiceEntity.ServiceType.Guest.value ? "GUEST" : currentUserId();
        return queryChunkInfo(currentServiceTypes(), jobID, accountName, partNo, lowRes);
    }
    abstract AccountSettings queryChunkInfo(String serviceKey, String jobID, String accountName, int partOfMovie, boolean isLowRes);


    public Map updateChunks(int newServiceType, String jobID, String clipName, String clipPath,
            String userID, String currentId, boolean isOffline) {
        // LinkedHashMap keeps the regions in the order their rows were inserted.
        Map map = new LinkedHashMap();
        ServiceEntity.ServiceType uploadServiceType = ServiceDao.getServiceType();
        List<AccountSettings> chunks = queryListByJobId(jobID, uploadServiceType);
        if (chunks == null || chunks.isEmpty()) {
            // With no rows the map comes back empty and saveClip is never called.
            return map;
        }
        saveClip(newServiceType, jobID, clipName, clipPath, userID, currentId, isOffline);
        for (AccountSettings chunk : chunks) {
            chunk = copyRecord(chunk);
            chunk.serviceType |= uploadServiceType.value;
            chunk.id = 0;
            long newRowID = insert(chunk);
            map.put(chunk.region, newRowID);
        }
        return map;
    }

}
