package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class CryptRepository extends ServiceDao {
    @Override
    String tableName() {
        return "cryptManager";
    }

    /**
     * The owner is always the current user from getUserId(). Callers supply only the id.
     */
    public List getCryptKeys(String id) {
        return queryCryptKeys(getUserId(), id);
    }

    public abstract List queryCryptKeys(String ownerId, String id);
}
