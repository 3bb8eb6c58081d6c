/*
 * Holds string-valued layout properties of a video frame: aspect ratio, flip, vertical line count,
 * pixel and pixel aspect. Every field starts null, and flip and pixelAspect can be read but not
 * set through this class.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaVideoFormatVideoLayout {
    private String aspectRatio;
    private String flip;
    private String numOfVirticalLine;
    private String pixel;
    private String pixelAspect;

    public final String getAspectRatio() {
        return this.aspectRatio;
    }

    /**
     * The count is kept as text, not as a number.
     */
    public final String getNumOfVirticalLine() {
        return this.numOfVirticalLine;
    }

    public final String getPixel() {
        return this.pixel;
    }

    public final String getFlip() {
        return this.flip;
    }

    public final String getPixelAspect() {
        return this.pixelAspect;
    }

    public final void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final void setNumOfVirticalLine(String numOfVirticalLine) {
        this.numOfVirticalLine = numOfVirticalLine;
    }

    public final void setPixel(String pixel) {
        this.pixel = pixel;
    }
}
