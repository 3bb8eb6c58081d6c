/*
 * Data access for endpointSettings, narrowing getAll's element type and adding lookup by index.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class EndpointSettingDao extends ServiceDao {

    @Override
    String tableName() {
        return "endpointSettings";
    }

    @Override
    public abstract List<EndpointSettingEntity> getAll();

    public abstract EndpointSettingEntity findByIndex(int num);
}
