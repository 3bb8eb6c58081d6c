/*
 * One recording-port entry with angle, port and track destination strings; all start null and only
 * port has a setter here.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaVideoFormatVideoRecPort {
    private String angle;
    private String port;
    private String trackDst;

    public final String getPort() {
        return this.port;
    }

    public final String getTrackDst() {
        return this.trackDst;
    }

    public final String getAngle() {
        return this.angle;
    }

    public final void setPort(String port) {
        this.port = port;
    }
}
