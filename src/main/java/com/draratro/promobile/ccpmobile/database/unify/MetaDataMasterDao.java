package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class MetaDataMasterDao extends ServiceDao {
    @Override
    public String tableName() {
        return "metaDataMaster";
    }

    /**
     * Results are limited to getServiceType(), so callers supply only the job id.
     */
    public List getMetaDataMaster(String jobId) {
        return queryMetaDataMaster(getServiceType(), jobId);
    }

    abstract List queryMetaDataMaster(String serviceType, String jobId);
    public abstract void deleteByJobId(String jobId);
}
