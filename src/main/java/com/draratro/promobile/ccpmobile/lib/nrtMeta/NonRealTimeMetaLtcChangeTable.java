/*
 * Holds an LTC change table: the table-level frame-rate and half-step attributes, plus the change
 * entries in document order.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import java.util.ArrayList;

public final class NonRealTimeMetaLtcChangeTable {
    /**
     * Starts empty. setLtcChange replaces the list object itself, so a reference taken earlier
     * through getLtcChange no longer reflects the table.
     */
    private ArrayList<NonRealTimeMetaLtcChangeTableLtcChange> ltcChange = new ArrayList<>();
    private String halfStep;
    private String tcFps;

    public final String getHalfStep() {
        return this.halfStep;
    }

    public final ArrayList<NonRealTimeMetaLtcChangeTableLtcChange> getLtcChange() {
        return this.ltcChange;
    }

    public final String getTcFps() {
        return this.tcFps;
    }

    public final void setHalfStep(String halfStep) {
        this.halfStep = halfStep;
    }

    public final void setLtcChange(ArrayList<NonRealTimeMetaLtcChangeTableLtcChange> ltcChange) {
        this.ltcChange = ltcChange;
    }

    public final void setTcFps(String tcFps) {
        this.tcFps = tcFps;
    }
}
