/*
 * Collects the related-file entries read from the relevant-files element.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import java.util.ArrayList;

public final class NonRealTimeMetaRelevantFiles {
    private String name;
    /**
     * The list is final and created here, so callers fill it through getRelatedTo and it is never
     * null.
     */
    private final ArrayList<NonRealTimeMetaRelevantFilesRelatedTo> relatedTo = new ArrayList<NonRealTimeMetaRelevantFilesRelatedTo>();

    public final String getName() {
        return this.name;
    }

    public final ArrayList<NonRealTimeMetaRelevantFilesRelatedTo> getRelatedTo() {
        return this.relatedTo;
    }
}
