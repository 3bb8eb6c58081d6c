/*
 * Two string fields for the pull-down layout, vertical line count and pixel, both readable only
 * and starting null.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaVideoFormatVideoLayoutPullDownSetting {
    private String numOfVirticalLine;
    private String pixel;

    public final String getNumOfVirticalLine() {
        return this.numOfVirticalLine;
    }

    public final String getPixel() {
        return this.pixel;
    }
}
