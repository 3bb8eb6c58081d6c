package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class MetaDataMasterDao extends ServiceDao {
    @Override
    public String tableName() {
        return "metaDataMaster";
    }

    /**
     * Results are limited to currentServiceTypes(), so callers supply only the file request code.
     */
    public List findByFileRequestCode(String fileRequestCode) {
        return queryMetaDataMaster(currentServiceTypes(), fileRequestCode);
    }

    abstract List queryMetaDataMaster(String serviceType, String jobId);
    public abstract void deleteByFileRequestCode(String fileRequestCode);
}
