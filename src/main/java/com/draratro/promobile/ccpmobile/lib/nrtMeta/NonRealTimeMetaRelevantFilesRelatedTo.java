/*
 * One related-file entry holding the umid, file, rel, audio channel count and format frame rate
 * attributes as raw strings. Nothing is validated or converted, so the count and rate stay text,
 * and a missing attribute leaves its field null.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaRelevantFilesRelatedTo {
    private String file;
    private String formatFps;
    private String numOfAudioCh;
    private String rel;
    private String umid;

    public final String getFile() {
        return this.file;
    }

    public final String getFormatFps() {
        return this.formatFps;
    }

    public final String getNumOfAudioCh() {
        return this.numOfAudioCh;
    }

    public final String getRel() {
        return this.rel;
    }

    public final String getUmid() {
        return this.umid;
    }

    public final void setFile(String file) {
        this.file = file;
    }

    public final void setFormatFps(String formatFps) {
        this.formatFps = formatFps;
    }

    public final void setNumOfAudioCh(String numOfAudioCh) {
        this.numOfAudioCh = numOfAudioCh;
    }

    public final void setRel(String rel) {
        this.rel = rel;
    }

    public final void setUmid(String umid) {
        this.umid = umid;
    }
}
