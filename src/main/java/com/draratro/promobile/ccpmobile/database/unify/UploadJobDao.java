package com.draratro.promobile.ccpmobile.database.unify;

import clipentities.BaseDao;
import app.brivenex.UploadJobEntity;

import java.util.List;

/**
 * DAO for table uploadJob
 *
 */

public abstract class UploadJobDao extends BaseDao {

    @Override
    public String getTableName() {
        return "uploadJob";
    }

    /**
     * The lookup is limited to the current service key.
     */
    public UploadJobEntity getUploadJob(String jobID) {
        return queryUploadJob(getServiceKey(), jobID);
    }
    abstract UploadJobEntity queryUploadJob(String serviceKey, String jobID);

    /**
     * Jobs for the given user, limited to the current service key.
     */
    public List getUploadJobs(String userID) {
        return queryUploadJobs(getServiceKey(), userID);
    }
    abstract List queryUploadJobs(String serviceKey, String userID);

    public abstract void deleteUploadJobs(String userID);
}
