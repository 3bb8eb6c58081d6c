package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.ClipPartBase;
import app.brivenex.TextSettings;

public abstract class MovieTable extends ClipBaseDao {
    @Override
    public String tableName() {
        return "movie";
    }

    /**
     * Copies go through the TextSettings copy constructor, and prepareEntity throws
     * ClassCastException for any other record type.
     */
    TextSettings copy(TextSettings textSettings) {
        return new TextSettings(textSettings);
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase record) {
        return copy((TextSettings) record);
    }
}
