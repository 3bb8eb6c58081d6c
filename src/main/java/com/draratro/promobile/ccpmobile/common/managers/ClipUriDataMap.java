/*
 * Keeps one process-wide, lazily created map from job ID to ClipUriData. setClipUriDataList adds
 * or replaces entries, keyed by each item's getJobId(), and getClipUriData looks one up. Both
 * methods synchronize on the class, so a lookup never runs during a bulk insert. Lookups return
 * null until a non-empty list has been stored or when the ID is absent.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipUriData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

abstract public class ClipUriDataMap {
    private static Map clipUriDataMap;
    private static final Logger log = LoggerFactory.getLogger(ClipUriDataMap.class);

    synchronized public static ClipUriData getClipUriData(String jobId) {
        if(clipUriDataMap != null && clipUriDataMap.containsKey(jobId)) {
            return ((ClipUriData) Objects.requireNonNull(clipUriDataMap.get(jobId)));
        }
        return null;
    }

    synchronized public static void setClipUriDataList(List clipUriDataList) {
        // A null list throws NullPointerException here, before anything is stored.
        log.info("setClipUriDataList: clipUriDataList :" + clipUriDataList.size() );
        for(Object clipUriData : clipUriDataList) {
            if(clipUriDataMap == null) {
                log.info("mClipDataMap is null ");
                // The map is created only inside the loop, so an empty list leaves it null.
                clipUriDataMap = new HashMap<>();
            }
            // A repeated job ID overwrites the earlier entry. Every element must be a ClipUriData
            // or the cast throws.
            clipUriDataMap.put(((ClipUriData) clipUriData).getJobId(),((ClipUriData) clipUriData) );
            log.info("setClipUriDataList: jobId " + ((ClipUriData) clipUriData).getJobId());
        }
    }
}
