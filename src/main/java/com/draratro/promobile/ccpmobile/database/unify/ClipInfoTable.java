/*
 * Stores SyncState records in nlftClipInfo; saveWithFlags adds a clip for a job, then inserts a
 * copy of the job's stored record tagged with the current service type.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.ClipPartBase;
import app.brivenex.SyncState;

public abstract class ClipInfoTable extends ClipBaseDao {
    @Override
    public String tableName() {
        return "nlftClipInfo";
    }

    @Override
    void addCi(int type, String jobId, String first, String second) {
        throw new UnsupportedOperationException("not supported");
    }

    SyncState copy(SyncState syncState) {
        return new SyncState(syncState);
    }

    public void saveWithFlags(int type, String jobId, String first, String second, boolean flag) {
        ServiceEntity.ServiceType serviceType = ServiceDao.getServiceType();
        SyncState existing = (SyncState) queryEntityByJobId(jobId, serviceType);
        // Without a stored record for the job, even the clip is skipped.
        if (existing == null) {
            return;
        }
        addClip(type, jobId, first, second, flag);
        SyncState copy = copy(existing);
        // The copy keeps its service bits and gains the current one, e.g. 1 | 2 gives 3.
        copy.serviceType |= serviceType.value;
        copy.id = 0L;
        insert(copy);
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase record) {
        return copy((SyncState) record);
    }
}
