/*
 * Looks up transferTaskInfo rows, held as TransferTask, filtered by the current service key.
 * getTaskInfo fetches one task by id. getTasks picks one of three abstract queries by the current
 * service type, and only the C3PX query also receives the auth domain from AppPreferences.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.TransferTask;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import java.util.List;

/**
 * DAO for table transferTaskInfo.
 *
 */

public abstract class TransferTaskInfoDao extends ServiceDao {

    @Override
    public String tableName() {
        return "transferTaskInfo";
    }

    public TransferTask getTaskInfo(String taskID) {
        return findTaskInfo(currentServiceTypes(), taskID);
    }
    abstract TransferTask findTaskInfo(String serviceKey, String taskID);

    public List getTasks(String jobID) {
        String serviceKey = currentServiceTypes();
        ServiceEntity.ServiceType serviceType = ServiceDao.getServiceType();
        // The domain is read on every call, though only the C3PX branch passes it on.
        String domain = AppPreferences.getC3pxAuthDomain();
        // Offline and online variants share a query: C3P with C3P_OFFLINE, and Ci with Ci_OFFLINE.
        switch (serviceType) {
            case C3P_OFFLINE:
            case C3P:
                return queryTasksByC3p(serviceKey, jobID);
            case Ci:
            case Ci_OFFLINE:
                return queryTasksByCi(serviceKey, jobID);
            case C3PX:
                return queryTasksByC3px(serviceKey, jobID, domain);
            // Any other service type yields emptyResult() instead of a query.
            default:
                return emptyResult();
        }
    }
    abstract List queryTasksByC3p(String serviceKey, String jobID);
    abstract List queryTasksByC3px(String serviceKey, String jobID, String domain);
    abstract List queryTasksByCi(String serviceKey, String jobID);

    public abstract void deleteTask(String taskID);

}
