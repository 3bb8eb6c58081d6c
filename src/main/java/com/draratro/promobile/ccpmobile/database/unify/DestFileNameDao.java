/*
 * Data access for the destFileName table; the user lookup delegates to an abstract query,
 * implemented in a subclass, that also filters by service type.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class DestFileNameDao extends ServiceDao {

    @Override
    String tableName() {
        return "destFileName";
    }

    abstract List<DestFileNameEntity> findByServiceTypeAndUserId(String serviceType, String userID);
    /**
     * Limits the lookup to the service type returned by currentServiceTypes().
     */
    public List<DestFileNameEntity> findByUserId(String userID) {
        return findByServiceTypeAndUserId(currentServiceTypes(), userID);
    }

}
