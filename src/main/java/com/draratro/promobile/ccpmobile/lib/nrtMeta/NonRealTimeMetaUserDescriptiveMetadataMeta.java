/*
 * One user metadata pair: the name and content attributes of a meta element, each null when
 * absent. The parser keeps duplicate names as separate pairs.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaUserDescriptiveMetadataMeta {
    private String content;
    private String name;

    public final String getContent() {
        return this.content;
    }

    public final String getName() {
        return this.name;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
