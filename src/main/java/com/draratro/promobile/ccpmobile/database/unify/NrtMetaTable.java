package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.ClipPartBase;
import app.brivenex.ServerSettings;

public abstract class NrtMetaTable extends ClipBaseDao {
    @Override
    public String tableName() {
        return "nrtMeta";
    }

    /**
     * Copies go through the ServerSettings copy constructor, and prepareEntity throws
     * ClassCastException for any other record type.
     */
    ServerSettings copy(ServerSettings serverSettings) {
        return new ServerSettings(serverSettings);
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase record) {
        return copy((ServerSettings) record);
    }
}
