/*
 * Holds string-valued frame properties of a clip: codec name, recording, format and capture frame
 * rates, and clip begin. Every field starts null, and recFps and clipBegin have getters but no
 * setters in this class.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaVideoFormatVideoFrame {
    private String videoCodec;
    private String recFps;
    private String formatFps;
    private String captureFps;
    private String clipBegin;

    public final String getRecFps() {
        return this.recFps;
    }

    public final String getFormatFps() {
        return this.formatFps;
    }

    public final String getCaptureFps() {
        return this.captureFps;
    }

    public final String getClipBegin() {
        return this.clipBegin;
    }

    /**
     * NrtMeta.getClipDataType and isMp4MainClip search this value for "_Proxy_".
     */
    public final String getVideoCodec() {
        return this.videoCodec;
    }

    public final void setFormatFps(String formatFps) {
        this.formatFps = formatFps;
    }

    public final void setCaptureFps(String captureFps) {
        this.captureFps = captureFps;
    }

    public final void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }
}
