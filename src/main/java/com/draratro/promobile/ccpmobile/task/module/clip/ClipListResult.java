/*
 * Serializable holder for the clip map keyed by drive; update merges a fresh scan into it, keeping
 * or dropping the "localstorage" entry depending on the connection mode.
 */
package com.draratro.promobile.ccpmobile.task.module.clip;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipListResult implements Serializable {

    private final Map<String, Map<Clip.VideoClipType, List<Clip>>> mClipMap;

    public ClipListResult(Map<String, Map<Clip.VideoClipType, List<Clip>>> clipMap) {
        // The map is stored without copying, so update and callers of getClipMap change the
        // caller's map.
        mClipMap = clipMap;
    }

    public static ClipListResult getEmpty() {
        return new ClipListResult(new HashMap<>());
    }

    public Map<String, Map<Clip.VideoClipType, List<Clip>>> getClipMap() {
        return mClipMap;
    }

    @Override
    public String toString() {
        return "ClipListResult(mClipMap=" + mClipMap + ")";
    }

    /**
     * PTP/IP removes "localstorage" and keeps every other entry. Otherwise only "localstorage" is
     * kept, put back even when it was absent, which leaves a null value. In both cases the new
     * entries then overwrite keys that match.
     */
    public void update(boolean isPtpIp, Map<String, Map<Clip.VideoClipType, List<Clip>>> clipMap){
        if (isPtpIp){//PTP/IP接続の場合
            mClipMap.remove("localstorage");
        } else {
            Map<Clip.VideoClipType, List<Clip>> localstorage = mClipMap.get("localstorage");
            mClipMap.clear();
            mClipMap.put("localstorage", localstorage);
        }
        mClipMap.putAll(clipMap);
    }
}
