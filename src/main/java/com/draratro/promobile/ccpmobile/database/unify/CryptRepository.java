package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class CryptRepository extends ServiceDao {
    @Override
    String tableName() {
        return "cryptManager";
    }

    /**
     * Rows are limited to currentServiceTypes(). Callers supply only the id.
     */
    public List getCryptKeys(String id) {
        return queryCryptKeys(currentServiceTypes(), id);
    }

    public abstract List queryCryptKeys(String ownerId, String id);
}
