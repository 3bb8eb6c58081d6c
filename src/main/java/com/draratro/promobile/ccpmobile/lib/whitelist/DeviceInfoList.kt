/*
 * Answers camera capability questions by model name. It mixes fixed name comparisons with lookups
 * in a DeviceInfoListData, which is built once at construction from the camera list of
 * DeviceInfoListStringData. Most queries return false, null or NONE for a null model name. The
 * names "MODEL-NAME" and "MODEL-NAME-MTP" are compared ignoring case and answer true before any
 * lookup. Firmware-dependent checks pass a feature key string and the firmware version to
 * isFunction. Several methods build on each other; isSupportedChunk, for example, combines the BT,
 * QR BT, storage-protocol, Losgatos, Arh and D9 checks.
 */
package com.draratro.promobile.ccpmobile.lib.whitelist

class DeviceInfoList constructor() {

    /**
     * Assigned by initial() from the init block, so it is set before any public method can read
     * it.
     */
    private lateinit var mDeviceInfoListData: DeviceInfoListData

    init {
        // Must run first, because every lookup below reads mDeviceInfoListData.
        initial()
    }

    fun isMTPModelNameCameraDevice(modelName: String?): Boolean {
        return isMTPModelNameCameraDevice(modelName, false)
    }
    fun isMTPModelNameCameraDevice(modelName: String?, @Suppress("UNUSED_PARAMETER") force: Boolean): Boolean {
        // Any casing matches, so "model-name-mtp" returns true without a lookup.
        if ("MODEL-NAME-MTP".equals(modelName, ignoreCase = true)) {
            return true
        }
        return if (modelName != null) {
            mDeviceInfoListData.isMTPModelNameCameraDevice(modelName)
        } else {
            false
        }
    }

    /**
     * For the three listed model names the answer depends on firmwareVersion through the MTP
     * firmware check. Every other name takes the name-only check, and firmwareVersion is not used.
     */
    fun isMTPModelNameCameraDevice(modelName: String?, firmwareVersion: String?, force: Boolean): Boolean {
        if ("ILCE-9M3".equals(modelName, ignoreCase = true)
            || "ILCE-7SM3".equals(modelName, ignoreCase = true)
            || "ILCE-1".equals(modelName, ignoreCase = true)) {
            return isSupportedFWMTPVersionAvailable(modelName, firmwareVersion, force)
        }
        return isMTPModelNameCameraDevice(modelName, force)
    }

    private fun initial() {
        val deviceInfoListStringData = DeviceInfoListStringData()
        mDeviceInfoListData = DeviceInfoListData(deviceInfoListStringData.cameraDeviceList)
    }

    /**
     * DI is checked before RXTX, so a model that qualifies for both gets DI. A null model name
     * skips both checks and gets NONE.
     */
    fun canSendGPSLocation(modelName: String?, firmwareVersion: String?): GPSLocationSupportType {
        if (null != modelName) {
            if (mDeviceInfoListData.isFunction(modelName, firmwareVersion, "SUPPORTED_FW_GPS_VERSION_DI")) {
                return GPSLocationSupportType.DI
            }
        }
        if (null != modelName) {
            if (mDeviceInfoListData.isFunction(modelName, firmwareVersion, "SUPPORTED_FW_GPS_VERSION_RXTX")) {
                return GPSLocationSupportType.RXTX
            }
        }
        return GPSLocationSupportType.NONE
    }

    /**
     * Returns a version only for models the MTP name check accepts, and null for every other
     * model.
     */
    fun getMTPSupportedFWVersion(modelName: String?): String? {
        return if (modelName == null) {
            null
        } else if (isMTPModelNameCameraDevice(modelName)) {
            mDeviceInfoListData.getMTPFunctionFWVersion(modelName)
        } else {
            null
        }
    }

    fun getSupportedFWVersion(modelName: String?): String? {
        if (modelName == null) {
            return null
        }
        // The BT check accepts "MODEL-NAME" and "MODEL-NAME-MTP" without a lookup, so these also
        // reach getBTFunctionFWVersion.
        return if (isBTModelNameCameraDevice(modelName)) {
            mDeviceInfoListData.getBTFunctionFWVersion(modelName)
        } else null
    }

    /**
     * True if displayName holds the substring itself, or if the formal model name looked up for
     * displayName holds it.
     */
    fun isArhProcess(displayName: String): Boolean {
        val isArhProcess = displayName.contains("PXW-Z280")
        return if (!isArhProcess) {
            mDeviceInfoListData.getFormalModelName(displayName).contains("PXW-Z280")
        } else {
            isArhProcess
        }
    }

    fun isBTModelNameCameraDevice(modelName: String?, @Suppress("UNUSED_PARAMETER") force: Boolean = false): Boolean {
        // Either of the two fixed names matches in any casing, before the list is consulted.
        return if ("MODEL-NAME".equals(modelName, ignoreCase = true)
            || "MODEL-NAME-MTP".equals(modelName, ignoreCase = true)) {
            true
        } else if (modelName != null) {
            mDeviceInfoListData.isBTModelNameCameraDevice(modelName)
        } else {
            false
        }
    }

    /**
     * Unlike the fixed-name checks above, this comparison is exact and case-sensitive.
     */
    fun isBTModelNameFX3(modelName: String?): Boolean {
        return if (modelName != null) {
            "ILME-FX3" == modelName
        } else false
    }

    fun isBTModelNameFX30(modelName: String?): Boolean {
        return if (modelName != null) {
            "ILME-FX30" == modelName
        } else false
    }

    fun isCameraSupportMTP(@Suppress("UNUSED_PARAMETER") modelName: String?): Boolean {
        return true
    }

    /**
     * Works like isArhProcess, but tests a different fixed substring.
     */
    fun isD9Process(displayName: String): Boolean {
        val isD9Process = displayName.contains("PXW-FX9")
        return if (!isD9Process) {
            mDeviceInfoListData.getFormalModelName(displayName).contains("PXW-FX9")
        } else {
            isD9Process
        }
    }

    fun isHCModelName(modelName: String?): Boolean {
        return if (modelName != null) {
            "ILCE-1M2" == modelName
        } else {
            false
        }
    }

    fun isHarryModelName(modelName: String?): Boolean {
        return if (modelName != null) {
            "PXW-Z200" == modelName
        } else {
            false
        }
    }

    fun isLosgatosModelName(modelName: String?): Boolean {
        return if (modelName != null) {
            "MPC-2610" == modelName
        } else {
            false
        }
    }

    /**
     * Equal inputs match at once, so (null, null) returns true. Otherwise the formal name looked
     * up for formalName must equal modelName.
     */
    fun isModelNameMatch(modelName: String?, formalName: String?): Boolean {
        if (modelName == formalName) {
            return true
        }
        return if (formalName != null) {
            modelName == mDeviceInfoListData.getFormalModelName(formalName)
        } else {
            false
        }
    }

    fun isPotterModelName(modelName: String?): Boolean {
        return if (modelName != null) {
            "HXR-NX800" == modelName
        } else {
            false
        }
    }

    fun isQRBTModelNameCameraDevice(modelName: String?): Boolean {
        return if ("MODEL-NAME".equals(modelName, ignoreCase = true)) {
            true
        } else if (modelName != null) {
            mDeviceInfoListData.isQRBTModelNameCameraDevice(modelName)
        } else {
            false
        }
    }

    fun isSupportedElteVio(modelName: String?): Boolean {
        return if ("MODEL-NAME".equals(modelName, ignoreCase = true)) {
            true
        } else if (modelName != null) {
            mDeviceInfoListData.getElteVioSupport(modelName)
        } else {
            false
        }
    }

    fun isSupportedChunk(modelName: String?): Boolean {
        if (modelName == null) {
            return false
        }
        if (isBTModelNameCameraDevice(modelName)) {
            if (!isQRBTModelNameCameraDevice(modelName)) {
                return false
            }
        }
        if ("MODEL-NAME".equals(modelName, ignoreCase = true)) {
            return true
        }
        // A model with no storage entry in the list is unsupported.
        val supportedDeviceInfoStorage = mDeviceInfoListData.getDeviceInfoStorage(modelName)
                ?: return false
        // PtpIp models are supported unless they are the Losgatos model. Models on any other
        // protocol are supported only when they are Arh or D9 models.
        return if ("PtpIp" == supportedDeviceInfoStorage.mProtocol) {
            !isLosgatosModelName(modelName)
        } else isArhProcess(modelName) || isD9Process(modelName)
    }

    fun isSupportedFWBluetoothVersionAvailable(modelName: String?, firmwareVersion: String?, @Suppress("UNUSED_PARAMETER") force: Boolean = false): Boolean {
        return if ("MODEL-NAME".equals(modelName, ignoreCase = true)
            || "MODEL-NAME-MTP".equals(modelName, ignoreCase = true)) {
            true
        } else if (modelName != null) {
            // Firmware support is decided by the "SUPPORTED_FW_BLE_VERSION" entry for this model.
            mDeviceInfoListData.isFunction(modelName, firmwareVersion, "SUPPORTED_FW_BLE_VERSION")
        } else {
            false
        }
    }

    fun isSupportedFWMTPVersionAvailable(modelName: String?, firmwareVersion: String?, @Suppress("UNUSED_PARAMETER") force: Boolean = false): Boolean {
        // Only "MODEL-NAME-MTP" skips the lookup here. "MODEL-NAME" goes on to the firmware lookup
        // like any other name.
        if ("MODEL-NAME-MTP".equals(modelName, ignoreCase = true)) {
            return true
        }
        return if (modelName != null) {
            mDeviceInfoListData.isFunction(modelName, firmwareVersion, "SUPPORTED_FW_MTP_VERSION")
        } else {
            false
        }
    }
}
