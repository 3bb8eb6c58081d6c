/*
 * Lazily builds one DeviceInfoList on the first getDeviceInfoList() call and returns that same
 * object to every later caller; the class holds only static members.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import com.draratro.promobile.ccpmobile.lib.whitelist.DeviceInfoList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DeviceInfoListGetter {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInfoListGetter.class);
    private static DeviceInfoList deviceInfoList = null;

    public static DeviceInfoList getDeviceInfoList() {
        if (deviceInfoList == null) {
            LOGGER.debug("DeviceInfoListGetter new DeviceInfoList()");
            deviceInfoList = new DeviceInfoList();
        }
        return deviceInfoList;
    }
}
