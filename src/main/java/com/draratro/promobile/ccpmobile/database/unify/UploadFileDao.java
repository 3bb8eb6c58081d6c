/*
 * Reads the uploadFile rows of an upload job under the current service key, and declares a bulk
 * delete by job id; UploadFileDaoImpl supplies the SQL.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

/**
 * DAO for table uploadFile
 *
 */

public abstract class UploadFileDao extends ServiceDao {
    @Override
    public String tableName() {
        return "uploadFile";
    }

    public List getUploadFiles(String uploadJobID) {
        return queryUploadFiles(currentServiceTypes(), uploadJobID);
    }
    abstract List queryUploadFiles(String serviceKey, String uploadJobID);

    public abstract void deleteUploadFiles(String uploadJobID);
}
