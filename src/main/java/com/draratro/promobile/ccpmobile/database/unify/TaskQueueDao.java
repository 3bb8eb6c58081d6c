/*
 * Reads and removes task-queue rows. tableName() fixes the table as taskQueue, and findAllForJob
 * uses the current service type to pick the C3P, Ci or C3PX query that a subclass implements.
 */
package com.draratro.promobile.ccpmobile.database.unify;


import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import java.util.List;

/**
 * Data access for the <code>taskQueue</code> table.
 */
public abstract class TaskQueueDao extends ServiceDao {

    @Override
    public String tableName() {
        return "taskQueue";
    }

    public List findAllForJob(String jobId) {
        String sourceId = currentServiceTypes();
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        // The preference value is passed on only for C3PX. Guest and any other type return
        // emptyResult() without a query.
        String userId = AppPreferences.getC3pxAuthDomain();
        switch(type) {
            case C3P:
            case C3P_OFFLINE:
                return findAllC3P(sourceId, jobId);
            case Ci:
            case Ci_OFFLINE:
                return findAllCi(sourceId, jobId);
            case C3PX:
                return findAllC3PX(sourceId, jobId, userId);
            default:
                return emptyResult();
        }
    }

    abstract List findAllC3P(String accountId, String jobId);

    public abstract void deleteByJobId(String jobId);

    abstract List findAllCi(String accountId, String clipId);

    public abstract void deleteOrphaned();

    abstract List findAllC3PX(String accountId, String jobId, String userId);
}
