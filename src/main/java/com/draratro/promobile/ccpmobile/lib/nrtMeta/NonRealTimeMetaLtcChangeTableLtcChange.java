/*
 * One LTC change entry whose frame count, value and status stay as raw attribute strings. A field
 * is null when the XML omitted that attribute.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaLtcChangeTableLtcChange {
    private String frameCount;
    private String status;
    private String value;

    public final String getFrameCount() {
        return this.frameCount;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setFrameCount(String frameCount) {
        this.frameCount = frameCount;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
