package com.draratro.promobile.ccpmobile.lib.nrtMeta;

/**
 * The value attribute of the element; it starts null until the parser sets it.
 */
public final class NonRealTimeMetaCreationData {
    private String value;

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
