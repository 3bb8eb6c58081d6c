package com.draratro.promobile.ccpmobile.database.unify;


import java.util.List;

public abstract class MetaDataDao extends ServiceDao {
    @Override
    public String tableName() {
        return "metaData";
    }

    /**
     * Results are limited to currentServiceTypes(), so callers supply only the job id and request code.
     */
    public List getMetaData(String jobId, String fileRequestCode) {
        return queryMetaData(currentServiceTypes(), jobId, fileRequestCode);
    }

    public abstract void deleteByJobId(String jobId);
    public abstract void deleteByFileRequestCode(String fileRequestCode);

    abstract List queryMetaData(String serviceType, String jobId, String fileRequestCode);
}
