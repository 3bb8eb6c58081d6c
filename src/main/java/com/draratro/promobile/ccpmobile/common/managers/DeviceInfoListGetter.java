package com.draratro.promobile.ccpmobile.common.managers;

import com.draratro.promobile.ccpmobile.lib.whitelist.DeviceInfoList;

import f9.c_2;
import f9.e_2;

public abstract class DeviceInfoListGetter {
    private static final c_2 LOGGER = e_2.l(DeviceInfoListGetter.class);
    private static DeviceInfoList deviceInfoList = null;

    /**
     * Created on the first call and reused afterwards. There is no synchronization around
     * creation.
     */
    public static DeviceInfoList getDeviceInfoList() {
        if (deviceInfoList == null) {
            LOGGER.debug("DeviceInfoListGetter new DeviceInfoList()");
            deviceInfoList = new DeviceInfoList();
        }
        return deviceInfoList;
    }
}
