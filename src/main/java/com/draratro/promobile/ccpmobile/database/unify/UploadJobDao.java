/*
 * Reads uploadJob rows, held as UploadJobEntity, one by job id or a list by user id, both scoped
 * by the current service key, and declares a delete of a user's jobs.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.UploadJobEntity;

import java.util.List;

/**
 * DAO for table uploadJob
 *
 */

public abstract class UploadJobDao extends ServiceDao {

    @Override
    public String tableName() {
        return "uploadJob";
    }

    public UploadJobEntity getUploadJob(String jobID) {
        return queryUploadJob(currentServiceTypes(), jobID);
    }
    abstract UploadJobEntity queryUploadJob(String serviceKey, String jobID);

    public List getUploadJobs(String userID) {
        return queryUploadJobs(currentServiceTypes(), userID);
    }
    abstract List queryUploadJobs(String serviceKey, String userID);

    public abstract void deleteUploadJobs(String userID);
}
