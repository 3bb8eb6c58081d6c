package com.draratro.promobile.ccpmobile.database.unify;

import model.ClipRecord;
import app.brivenex.ServerSettings;

public abstract class NrtMetaTable extends ClipBaseDao {
    @Override
    public String tableName() {
        return "nrtMeta";
    }

    /**
     * Copies go through the ServerSettings copy constructor, and copyEntity throws
     * ClassCastException for any other record type.
     */
    ServerSettings copy(ServerSettings serverSettings) {
        return new ServerSettings(serverSettings);
    }

    @Override
    ClipRecord copyEntity(ClipRecord record) {
        return copy((ServerSettings) record);
    }
}
