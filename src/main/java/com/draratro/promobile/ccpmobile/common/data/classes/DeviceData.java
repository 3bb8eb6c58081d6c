/*
 * Describes one device through identifying strings, a protocol, a capability object and a map of
 * extra key-value details. The constructors chain so that the no-argument and four-string forms
 * end in the five-argument one with a fresh HashMap, leaving capability and protocol null. Only
 * the six-argument form creates a DeviceCapability. Every field except the capability has a
 * setter, and the unique-info map is shared by reference with whoever passed or reads it.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.common.models.DeviceCapability;
import com.draratro.promobile.ccpmobile.common.utilities.CameraProtocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class DeviceData {
    private final static Logger log = LoggerFactory.getLogger(DeviceData.class);

    private String mModelName;

    private String mFriendlyName;

    private String mSerialNumber;

    private String mVersion;

    /**
     * Stays null unless the six-argument constructor is used, and it has no setter, so
     * getDeviceCapability can return null.
     */
    private DeviceCapability mDeviceCapability;

    private CameraProtocol mProtocol;

    /**
     * Stored and returned by reference, so changes made through addUniqueInfo are visible to every
     * other holder of the map, and the reverse.
     */
    private Map<String, String> mUniqueInfo;

    /**
     * create non-arguments instance.
     */
    public DeviceData() {
        // Uses empty strings rather than null for all four identifiers, and gets a new mutable map
        // through the four-argument constructor.
        this("", "", "", "");
    }

    /**
     * create instance.
     *
     * @param modelName model name
     * @param friendlyName friendly name
     * @param serialNumber serial number
     * @param version version
     */
    public DeviceData(final String modelName,
                      final String friendlyName,
                      final String serialNumber,
                      final String version) {

        // A fresh HashMap is created here so that addUniqueInfo works without the caller supplying
        // a map.
        this(modelName, friendlyName, serialNumber, version, new HashMap<>());
    }

    /**
     * create instance.
     *
     * @param modelName model name
     * @param friendlyName friendly name
     * @param serialNumber serial number
     * @param version version
     * @param uniqueInfo unique information
     */
    public DeviceData(final String modelName,
                      final String friendlyName,
                      final String serialNumber,
                      final String version,
                      final Map<String, String> uniqueInfo) {

        this.mModelName = modelName;
        this.mFriendlyName = friendlyName;
        this.mSerialNumber = serialNumber;
        this.mVersion = version;
        // The caller's map is kept as is; addUniqueInfo needs it to be non-null and to accept put.
        this.mUniqueInfo = uniqueInfo;
    }

    /**
     * create instance.
     *
     * @param modelName model name
     * @param friendlyName friendly name
     * @param serialNumber serial number
     * @param version version
     * @param protocol CameraProtocol
     * @param uniqueInfo unique information
     */
    public DeviceData(final String modelName,
                      final String friendlyName,
                      final String serialNumber,
                      final String version,
                      final CameraProtocol protocol,
                      final Map<String, String> uniqueInfo) {

        this.mModelName = modelName;
        this.mFriendlyName = friendlyName;
        this.mSerialNumber = serialNumber;
        this.mVersion = version;
        this.mDeviceCapability = new DeviceCapability();
        this.mProtocol = protocol;
        this.mUniqueInfo = uniqueInfo;
    }

    /**
     * add unique information.
     */
    public void addUniqueInfo(String key, String value) {
        // Overwrites any existing value for the same key, following Map.put.
        mUniqueInfo.put(key, value);
    }

    public DeviceCapability getDeviceCapability() {
        return mDeviceCapability;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public String getModelName() {
        return mModelName;
    }

    public CameraProtocol getProtocol() {
        return mProtocol;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public Map<String, String> getUniqueInfo() {
        return mUniqueInfo;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setFriendlyName(final String friendlyName) {
        this.mFriendlyName = friendlyName;
    }

    public void setModelName(final String modelName) {
        this.mModelName = modelName;
    }

    public void setProtocol(final CameraProtocol protocol) {
        this.mProtocol = protocol;
    }

    public void setSerialNumber(final String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public void setUniqueInfo(final Map<String, String> uniqueInfo) {
        this.mUniqueInfo = uniqueInfo;
    }

    public void setVersion(final String version) {
        this.mVersion = version;
    }
}
