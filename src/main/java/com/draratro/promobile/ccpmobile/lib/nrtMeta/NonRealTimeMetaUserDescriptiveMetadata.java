/*
 * Holds name/content pairs from user descriptive metadata in document order. The list is final and
 * starts empty, so it is never null.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import java.util.ArrayList;

public final class NonRealTimeMetaUserDescriptiveMetadata {
    private final ArrayList<NonRealTimeMetaUserDescriptiveMetadataMeta> metadata = new ArrayList<NonRealTimeMetaUserDescriptiveMetadataMeta>();

    public final ArrayList<NonRealTimeMetaUserDescriptiveMetadataMeta> getMetadata() {
        return this.metadata;
    }
}
