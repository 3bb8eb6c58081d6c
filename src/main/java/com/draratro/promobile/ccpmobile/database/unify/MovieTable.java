package com.draratro.promobile.ccpmobile.database.unify;

import model.ClipRecord;
import app.brivenex.TextSettings;

public abstract class MovieTable extends ClipBaseDao {
    @Override
    public String tableName() {
        return "movie";
    }

    /**
     * Copies go through the TextSettings copy constructor, and copyEntity throws
     * ClassCastException for any other record type.
     */
    TextSettings copy(TextSettings textSettings) {
        return new TextSettings(textSettings);
    }

    @Override
    ClipRecord copyEntity(ClipRecord record) {
        return copy((TextSettings) record);
    }
}
