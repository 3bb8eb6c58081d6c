/*
 * Holds the target material's umidRef, read by the parser from the target-material element, and a
 * status string; both are null until set.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaTargetMaterial {
    private String status;
    private String umidRef;

    public final String getStatus() {
        return this.status;
    }

    public final String getUmidRef() {
        return this.umidRef;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setUmidRef(String umidRef) {
        this.umidRef = umidRef;
    }
}
