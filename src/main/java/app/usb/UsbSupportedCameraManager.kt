/*
 * Holds the process-wide USB camera state: the identified camera, whether a permission request is
 * pending, the last connection result, and the listeners. connect opens an MTP connection, wires a
 * DeviceOperation and an EventReceiver into a DeviceInfoUpdater, and runs it. The updater's
 * callback tears the connection down, classifies the camera against DeviceInfoList, stores
 * connectedInfo and lastResult, then notifies every CameraListener. reset clears that state and
 * notifies listeners through onCleared. The listener list is copy-on-write, so listeners may be
 * added or removed while a notification loop is running.
 */
package app.usb

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import app.mtp.EventReceiver
import app.usb.mtp.UsbMtpConnection
import app.util4.Logger2
import com.draratro.promobile.ccpmobile.common.application.BaseApplication
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig2
import com.draratro.promobile.ccpmobile.lib.whitelist.DeviceInfoList
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ptp.OperationCode
import ptp.ResponseCode
import mtp.device.DeviceInfo2
import mtp.device.DeviceInfoUpdater
import mtp.operation.DeviceOperation
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps track of the connected USB camera and notifies listeners.
 */
object UsbSupportedCameraManager {

    private val logger: Logger = LoggerFactory.getLogger(UsbSupportedCameraManager::class.java)
    /**
     * Non-null only after a device has passed the model, firmware and MTP-mode checks in connect.
     * requestUsbPermission treats a device stored here as already connected.
     */
    private var connectedInfo: CameraInfo? = null
    /**
     * Nothing in this object clears it except setPermissionRequested. While it is true,
     * requestUsbPermission returns ALREADY_REQUESTED.
     */
    private var permissionRequested: Boolean = false
    /**
     * Outcome of the latest finished connect attempt. It is null before any attempt finishes and
     * after reset, and only this object can write it.
     */
    var lastResult: ResultCode? = null
        private set
    private val listeners: CopyOnWriteArrayList<CameraListener> = CopyOnWriteArrayList()

    @JvmStatic
    fun getConnectedInfo(): CameraInfo? {
        Logger2.trace()
        return connectedInfo
    }

    /**
     * Same as getConnectedInfo but without the trace call; the connect callback uses this one.
     */
    @JvmStatic
    fun peekConnectedInfo(): CameraInfo? {
        return connectedInfo
    }

    @JvmStatic
    fun setConnectedInfo(info: CameraInfo?) {
        connectedInfo = info
    }

    /**
     * permissionRequested
     * @return permissionRequested
     */
    @JvmStatic
    fun getPermissionRequested(): Boolean {
        return permissionRequested
    }

    /**
     * Set permissionRequested.
     *
     * @param permissionRequested permissionRequested
     */
    @JvmStatic
    fun setPermissionRequested(permissionRequested: Boolean) {
        this.permissionRequested = permissionRequested
    }

    /**
     * Returns the first attached device whose vendor ID matches the supported-camera ID, in the
     * map's iteration order. Returns null when nothing is attached or when no device matches.
     */
    @JvmStatic
    fun findSonyUsbDevice(): UsbDevice? {
        val usbDevices = getUsbDeviceList()
        if (usbDevices == null || usbDevices.size == 0) {
            return null
        }

        for (usbDevice in usbDevices.entries) {
            // Null map values are skipped rather than dereferenced for vendorId.
            if (usbDevice.value == null) {
                continue
            }

            if (usbDevice.value.vendorId != 1356) {
                continue
            }

            return usbDevice.value
        }
        return null
    }

    @JvmStatic
    fun getUsbDeviceList(): HashMap<String, UsbDevice>? {
        val manager: UsbManager = BaseApplication.getContext().getSystemService(Context.USB_SERVICE) as UsbManager
        return manager.getDeviceList()
    }

    @JvmStatic
    fun isUsbBusPoweredDevice(usbDevice: UsbDevice?): Boolean {
        if (usbDevice == null) {
            logger.debug("EXTENDED_MTP_LOG: isUsbBusPoweredDevice usbDevice is null")
            return false
        }
        logger.debug("EXTENDED_MTP_LOG: isUsbBusPoweredDevice ProductName:{}", usbDevice.getProductName())
        // Only an exact match of the product name counts, so a device that reports a null name
        // returns false.
        return "USB Bus-powered Device" == usbDevice.getProductName()
    }

    @JvmStatic
    fun addListener(listener: CameraListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: CameraListener) {
        listeners.remove(listener)
    }

    /**
     * permissionRequested is left untouched, so a pending permission state survives a reset.
     */
    fun reset() {
        Logger2.trace()
        connectedInfo = null
        lastResult = null
        for (listener in listeners) {
            listener.onCleared()
        }
    }

    fun connect(usbDevice: UsbDevice) {
        logger.debug("EXTENDED_MTP_LOG: UsbSupportedCameraManager.set")
        // A repeat connect for the device already identified is not reopened; instead every
        // listener receives OTHER_FAIL. A different device proceeds, and connectedInfo is
        // overwritten when the updater reports back.
        if (connectedInfo != null && connectedInfo!!.getUsbDevice() == usbDevice) {
            logger.debug("EXTENDED_MTP_LOG: UsbSupportedCameraManager.set() return")
            for (listener in listeners) {
                listener.onError(ResultCode.OTHER_FAIL)
            }
            return  // duplicated connecting instruction
        }
        val manager: UsbManager = BaseApplication.getContext().getSystemService(Context.USB_SERVICE) as UsbManager

        val usbConnection = UsbMtpConnection(manager, usbDevice)
        // setUp runs before the operation and event objects are built on the connection. Both
        // callbacks below call tearDown, so the connection lives only for the device-info query.
        usbConnection.setUp()

        // Operation notifications are ignored; only the updater's listener decides the result.
        val operationCallback = object : DeviceOperation.OperationCallback {
            override fun onOperation(operationCode: OperationCode) {
            }
        }
        val deviceOperation = DeviceOperation(usbConnection, operationCallback)
        val eventReceiver = EventReceiver(usbConnection)
        val deviceInfoUpdater = DeviceInfoUpdater(deviceOperation, eventReceiver)

        deviceInfoUpdater.addListener(object : DeviceInfoUpdater.Listener {
            override fun onError(responseCode: ResponseCode) {
                logger.debug("EXTENDED_MTP_LOG: onDeviceInfoAcquisitionFailed")
                usbConnection.tearDown()
                connectedInfo = null
                lastResult = ResultCode.OTHER_FAIL
                // AccessDenied maps to USB_INTERFACE_TAKEN_BY_ANOTHER_FAIL, and any other response
                // code stays OTHER_FAIL.
                if (responseCode == ResponseCode.AccessDenied) {
                    lastResult = ResultCode.USB_INTERFACE_TAKEN_BY_ANOTHER_FAIL
                }
                for (listener in listeners) {
                    listener.onError(lastResult!!)
                }
                // Detaches this callback from the updater once it has reported.
                deviceInfoUpdater.removeListener(this)
            }

            override fun onDeviceInfoChanged(deviceInfo: DeviceInfo2) {
                logger.debug("EXTENDED_MTP_LOG: onDeviceInfoChanged")
                usbConnection.tearDown()
                logger.debug("EXTENDED_MTP_LOG: deviceInfo.isSupported(GetDeviceInfo):{}",
                        deviceInfo.supportsOperation(OperationCode.GetDeviceInfo))

                // Without GetDeviceInfo support the device is rejected with OTHER_FAIL, and
                // connectedInfo is left as it was.
                if (!deviceInfo.supportsOperation(OperationCode.GetDeviceInfo)) {
                    lastResult = ResultCode.OTHER_FAIL
                    for (listener in listeners) {
                        listener.onError(ResultCode.OTHER_FAIL)
                    }
                    deviceInfoUpdater.removeListener(this)
                    return
                }

                logger.debug("EXTENDED_MTP_LOG: deviceInfo.getDeviceVersion():{}", deviceInfo.getDeviceVersion())
                logger.debug("EXTENDED_MTP_LOG: deviceInfo.getModel():{}", deviceInfo.getModel())
                logger.debug("EXTENDED_MTP_LOG: deviceInfo.getSerialNumber():{}", deviceInfo.getSerialNumber())
                logger.debug("EXTENDED_MTP_LOG: usbDevice.deviceId:{}", usbDevice.getDeviceId())
                logger.debug("EXTENDED_MTP_LOG: usbDevice.deviceName:{}", usbDevice.getDeviceName())
                // localeActive is passed to both DeviceInfoList checks together with the model and
                // firmware version.
                val localeActive = AppConfig2.getInstance().initServices()
                val isSupportedCamera: Boolean = DeviceInfoList().isMTPModelNameCameraDevice(deviceInfo.getModel(),
                        deviceInfo.getDeviceVersion(), localeActive)
                val isSupportedFWVersion: Boolean = DeviceInfoList().isSupportedFWMTPVersionAvailable(deviceInfo.getModel(),
                        deviceInfo.getDeviceVersion(), localeActive)
                // Both checks must pass. For example, a listed model with an unlisted firmware
                // version gives isSupportedCamera true and isSupportedFWVersion false, so
                // connectedInfo becomes null.
                if (isSupportedCamera && isSupportedFWVersion) {
                    connectedInfo = CameraInfo(usbDevice, deviceInfo.getModel(), deviceInfo.getDeviceVersion(), null)
                } else {
                    logger.debug("EXTENDED_MTP_LOG: {} is Unsupported Device", deviceInfo.getModel())
                    connectedInfo = null
                }
                // A failed model check yields NOT_SUPPORTED_CAMERA_FAIL even when the firmware
                // check also fails. Only a supported model with rejected firmware yields
                // NOT_SUPPORTED_FW_VERSION_FAIL.
                if (peekConnectedInfo() == null) {
                    lastResult = if (!isSupportedCamera) {
                        ResultCode.NOT_SUPPORTED_CAMERA_FAIL
                    } else {
                        ResultCode.NOT_SUPPORTED_FW_VERSION_FAIL
                    }
                    for (listener in listeners) {
                        listener.onUnsupported(lastResult!!, deviceInfo.getModel(), deviceInfo.getDeviceVersion())
                    }
                } else {
                    // all bits set means the camera is not in MTP mode
                    if (deviceInfo.getVendorExtensionId() == 0xFFFFFFFFL) {
                        // The camera passed the model checks but is dropped here, so connectedInfo
                        // ends null and listeners get onError rather than onUnsupported.
                        connectedInfo = null
                        lastResult = ResultCode.CAMERA_MTP_MODE_FAIL
                        for (listener in listeners) {
                            listener.onError(lastResult!!)
                        }
                    } else {
                        lastResult = ResultCode.SUCCEED
                        for (listener in listeners) {
                            listener.onConnected(deviceInfo.getModel(), deviceInfo.getSerialNumber())
                        }
                    }
                }

                deviceInfoUpdater.removeListener(this)
            }
        })
        // Starts the query. connect returns nothing, so results reach callers only through
        // lastResult and the CameraListener callbacks.
        deviceInfoUpdater.execute()
    }

    /**
     * Result code.
     */
    enum class ResultCode {
        SUCCEED,
        NOT_SUPPORTED_CAMERA_FAIL,
        CAMERA_MTP_MODE_FAIL,
        OTHER_FAIL,
        NOT_SUPPORTED_FW_VERSION_FAIL,
        USB_INTERFACE_TAKEN_BY_ANOTHER_FAIL
    }

    /**
     * CameraInfo usb device info.
     */
    class CameraInfo(private val usbDevice: UsbDevice,
                     private val modelName: String,
                     private val version: String,
                     private val btUuid: String?) {

        fun getVersion(): String {
            return version
        }

        fun getUsbDevice(): UsbDevice {
            return usbDevice
        }

        /**
         * Equality covers all four fields, including the nullable btUuid, and hashCode below
         * combines the same fields so the two stay consistent.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is CameraInfo) return false

            if (usbDevice != o.usbDevice) return false
            if (modelName != o.modelName) return false
            if (version != o.version) return false
            if (btUuid != o.btUuid) return false

            return true
        }

        override fun hashCode(): Int {
            var result = usbDevice.hashCode()
            result = 31 * result + modelName.hashCode()
            result = 31 * result + version.hashCode()
            // A null btUuid contributes 0 to the hash.
            result = 31 * result + (btUuid?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Info(usbDevice=$usbDevice, modelName=$modelName, version=$version, btUuid=$btUuid)"
        }
    }

    /**
     * CameraListener listener method.
     */
    interface CameraListener {
        fun onCleared()
        /**
         * onConnected follows SUCCEED. onUnsupported receives NOT_SUPPORTED_CAMERA_FAIL or
         * NOT_SUPPORTED_FW_VERSION_FAIL. onError receives OTHER_FAIL,
         * USB_INTERFACE_TAKEN_BY_ANOTHER_FAIL or CAMERA_MTP_MODE_FAIL.
         */
        fun onConnected(modelName: String, serialNumber: String)
        fun onUnsupported(result: ResultCode, modelName: String, version: String)
        fun onError(result: ResultCode)
    }

}
