/*
 * Holds a frame rate, a half-step flag and the list of timecode changes, and guarantees the list
 * is never null or empty. When no entries are given, it inserts a zero timecode at frame count 0
 * with status "increase", decoded with the same halfStep setting.
 */
package com.draratro.promobile.ccpmobile.common.models;

import java.util.ArrayList;
import java.util.List;

public class LtcChangeTable {
    private boolean mHalfStep;
    private double mFps;
    private List<LtcChange> mLtcChangeList;

    public LtcChangeTable(double fps, boolean halfStep, List<LtcChange> ltcChangeList) {
        mFps = fps;
        mHalfStep = halfStep;
        if (ltcChangeList != null) {
            if (ltcChangeList.size() == 0) {
                // A caller's empty list is changed in place, so it must be modifiable, and the
                // caller sees the added default entry.
                ltcChangeList.add(new LtcChange(0, "00000000", "increase", halfStep));
            }
            mLtcChangeList = ltcChangeList;
        } else {
            List<LtcChange> ltcChangeListNew = new ArrayList<>();
            ltcChangeListNew.add(new LtcChange(0, "00000000", "increase", halfStep));
            mLtcChangeList = ltcChangeListNew;
        }
    }

    public double getFps() {
        return mFps;
    }

    public boolean isHalfStep() {
        return mHalfStep;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also change this table.
     */
    public List<LtcChange> getLtcChangeList() {
        return mLtcChangeList;
    }

    @Override
    public String toString() {
        return "fps=" + mFps + " halfStep=" + mHalfStep + " ltcChangeList=" + mLtcChangeList;
    }
}
