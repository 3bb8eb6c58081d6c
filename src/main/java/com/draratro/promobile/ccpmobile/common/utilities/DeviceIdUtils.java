/*
 * Builds the device ID string by calling fff(0) on a new eee instance and decoding the returned
 * bytes as UTF-8.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import aaa.bbb.ccc.ddd.eee;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;

public abstract class DeviceIdUtils {

    private final static Logger logger = LoggerFactory.getLogger(DeviceIdUtils.class);

    public static String getDeviceId() {
        eee obj = new eee();
        int index = 0;
        byte[] bytes = obj.fff(index);
        return new String(bytes, StandardCharsets.UTF_8);
    }



}
