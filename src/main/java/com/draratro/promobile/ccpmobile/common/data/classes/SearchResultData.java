/*
 * Holds one search hit as an IP address, a camera record, a wireless module record and two
 * capability flags. The constructors fill the wireless record from their arguments; the camera
 * record starts empty or, in unified mode, is the same object as the wireless record.
 * addCameraDevice later replaces the camera record, and addUniqueInfo sends extra key-value pairs
 * to one of the two records, chosen by a flag.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.common.utilities.CameraProtocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchResultData {
    private static final Logger log = LoggerFactory.getLogger(SearchResultData.class);

    DeviceData mCameraDeviceData;
    DeviceData mWirelessModuleData;
    private String mIpAddress;
    private boolean mIsUnifiedDataType;
    private boolean mIsQrSetupSupported;

    public SearchResultData(String ipAddr, String modelName, String modelId, String serverNumber) {
        init(ipAddr, modelName, "", modelId, serverNumber, new HashMap<>());
    }

    public SearchResultData(String ipAddr, String modelName, String macAddr, String modelId, String serverNumber, CameraProtocol cameraPlatform, boolean unifyDataType, boolean unifyQr) {
        init(ipAddr, modelName, macAddr, modelId, serverNumber, cameraPlatform, new HashMap<>(), unifyDataType, unifyQr);
    }

    /**
     * Used by the short constructor: both capability flags stay false and the camera record is a
     * separate empty one.
     */
    private void init(String ipAddr, String modelName, String macAddr, String modelId, String serverNumber, Map<String, String> extensionMap) {
        mIpAddress = ipAddr;
        mWirelessModuleData = new DeviceData(modelName, macAddr, modelId, serverNumber, extensionMap);
        mCameraDeviceData = new DeviceData();
    }

    private void init(String ipAddr, String modelName, String macAddr, String modelId, String serverNumber, CameraProtocol cameraPlatform, Map<String, String> extensionMap, boolean unifyDataType, boolean unifyQr) {
        mIpAddress = ipAddr;
        mIsUnifiedDataType = unifyDataType;
        mIsQrSetupSupported = unifyQr;
        // The local first points at the wireless record and keeps pointing at it when
        // unifyDataType is true, so both fields then hold one object.
        DeviceData wirelessModuleData = mWirelessModuleData = new DeviceData(modelName, macAddr, modelId, serverNumber, cameraPlatform, extensionMap);
        // In the unified data type the camera and the wireless module share one record
        if(!unifyDataType) {
            // In separate mode the camera record starts as its own empty record.
            wirelessModuleData = new DeviceData();
        }
        mCameraDeviceData = wirelessModuleData;
    }

    public void addCameraDevice(String name, String modelId) {
        log.debug(String.format(Locale.getDefault(), "addCameraDevice ModelName: %s SerialNumber: %s", name, modelId));
        addCameraDevice(name, "", modelId, new HashMap<>());
    }

    /**
     * Installs a new camera record with an empty server number; in unified mode this also ends the
     * sharing with the wireless record.
     */
    public void addCameraDevice(String name, String macAddr, String modelId, Map<String, String> extensionMap) {
        mCameraDeviceData = new DeviceData(name, macAddr, modelId, "", extensionMap);
    }

    /**
     * When both fields hold one object the flag makes no difference; otherwise true writes to the
     * wireless record and false to the camera record.
     */
    public void addUniqueInfo(boolean isWireless, String key, String val) {
        if(isWireless) {
            mWirelessModuleData.addUniqueInfo(key, val);
        } else {
            mCameraDeviceData.addUniqueInfo(key, val);
        }
    }

    public DeviceData getCameraDeviceData() { return mCameraDeviceData; }
    public String getIpAddress() { return mIpAddress; }
    public DeviceData getWirelessModuleData() { return mWirelessModuleData; }
    public boolean isQrSetupSupported() { return mIsQrSetupSupported; }
    public boolean isUnifiedDataType() { return mIsUnifiedDataType; }
}
