/*
 * Gives callers a small front end for loading clip lists: each request is passed on to the shared
 * ClipListGetTaskManager instance. The request uses either a list of drives or a PTP-IP device,
 * and results are written into the caller's map keyed by a string and then by video type.
 */
package com.draratro.promobile.ccpmobile.task.module.clip;

import com.draratro.promobile.ccpmobile.common.models.DeviceInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;

public class ClipListController {

    private static final Logger log = LoggerFactory.getLogger(ClipListController.class);
    private final ClipListGetTaskManager mManager;

    public ClipListController() {
        // Every controller uses the single manager instance, so clip-list requests from all
        // controllers go to the same manager.
        mManager = ClipListGetTaskManager.getInstance();
    }

    public void getData(List<DeviceInfo.DriveInfo> driveInfoList, Map<String, Map<Clip.VideoClipType, List<Clip>>> clipListMap) {
        mManager.getClipList(driveInfoList, clipListMap);
    }

    /**
     * PTPIP接続使用時のクリップリスト取得.
     *
     * @param deviceInfo DeviceInfo
     * @param clipListMap clipListMap
     */
    public void getDataPtpIp(DeviceInfo deviceInfo, Map<String, Map<Clip.VideoClipType, List<Clip>>> clipListMap) {
        mManager.getClipListPtpIp(deviceInfo, clipListMap);
    }
}
