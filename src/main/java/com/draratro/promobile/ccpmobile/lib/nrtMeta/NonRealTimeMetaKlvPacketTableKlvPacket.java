/*
 * One KLV packet entry. All four values stay as unparsed attribute strings, so numeric ones such
 * as frame count must be converted by callers and are null when missing.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaKlvPacketTableKlvPacket {
    private String frameCount;
    private String key;
    private String lengthValue;
    private String status;

    public final String getFrameCount() {
        return this.frameCount;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getLengthValue() {
        return this.lengthValue;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setFrameCount(String frameCount) {
        this.frameCount = frameCount;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setLengthValue(String lengthValue) {
        this.lengthValue = lengthValue;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}
