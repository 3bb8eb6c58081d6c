/*
 * Requests Android USB permission for one camera device and reports the outcome through a
 * UsbConnectListener. It first reads the shared flags in UsbSupportedCameraManager and stops early
 * when a request is already pending or a device is already connected. Otherwise it picks a device
 * and, only when the vendor ID matches, marks a request as pending and asks UsbManager for
 * permission. The user's answer arrives later as a broadcast.
 */
package app.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.draratro.promobile.ccpmobile.common.application.BaseApplication
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * USB UsbPermissionRequester.
 */
object UsbPermissionRequester {

    private val LOG: Logger = LoggerFactory.getLogger(UsbPermissionRequester::class.java)

    /**
     * Execute UsbPermissionRequester.
     * @param device       [UsbDevice]
     * @param permissionRequesterListener connect check listener
     */
    @JvmStatic
    fun requestUsbPermission(device: UsbDevice?, permissionRequesterListener: UsbConnectListener) {
        LOG.debug("EXTENDED_MTP_LOG: UsbPermissionRequester execute()")
        // Checked first so that a second call while a permission prompt is outstanding reports
        // ALREADY_REQUESTED instead of issuing another request.
        if (UsbSupportedCameraManager.getPermissionRequested()) {
            permissionRequesterListener.onConnectCheck(ConnectCheckResult.ALREADY_REQUESTED)
            return
        }
        if (UsbSupportedCameraManager.getConnectedInfo()?.getUsbDevice() != null) {
            permissionRequesterListener.onConnectCheck(ConnectCheckResult.ALREADY_CONNECTED)
            return
        }
        val manager: UsbManager = BaseApplication.getContext().getSystemService(Context.USB_SERVICE) as UsbManager
        var selectedDevice: UsbDevice? = device
        if (selectedDevice == null) {
            // With no device given, every attached device is visited and the last one iterated is
            // kept. If nothing is attached, selectedDevice stays null and the method returns at
            // the elvis below without calling the listener.
            for (d in manager.getDeviceList().entries) {
                selectedDevice = d.value
            }
        }
        app.util4.Logger2.traceWithArgs("targetDevice = " + selectedDevice)
        val targetDevice: UsbDevice = selectedDevice ?: return
        // USB vendor ID of the supported cameras
        if (targetDevice.vendorId == 1356) {
            val broadcastIntent = Intent("jp.co.sony.ips.portalapp.USB_PERMISSION").setPackage(BaseApplication.getContext().getPackageName())
            val pendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), 0, broadcastIntent,
                    PendingIntent.FLAG_MUTABLE)
            // The pending flag is set and onConnected is called before the request is sent, so
            // both happen before the user has answered the prompt.
            UsbSupportedCameraManager.setPermissionRequested(true)
            permissionRequesterListener.onConnected()
            manager.requestPermission(targetDevice, pendingIntent)
        } else {
            permissionRequesterListener.onConnectCheck(ConnectCheckResult.NOT_SONY)
        }
    }
}
