/*
 * Keeps one shared camera connection: the target device, a connection mode and the caller's result
 * callback live in this singleton and every call reads or replaces them. A connect attempt starts
 * in handleConnectState or retryPairing, which store the callback and device and then ask
 * CameraCommandManager to pair or power on the camera. The listeners report back through whichever
 * ConnectResultCallback is stored when they fire. Device-data, FTP and smartphone-control requests
 * need a device to be stored first; without one they only log an error. finishConnect disconnects
 * and clears the device and mode.
 */
package app.bluetooth

import app.camera.GlobalData
import app.camera2.BleCameraUtils.PairingState
import app.camera2.BluetoothCameraDevice
import app.camera2.CameraCommandManager
import app.camera2.CommandError
import app.camera2.CommandListener
import app.camera2.CommandResult
import app.camera2.FtpParameters
import app.camera2.FtpResultListener
import app.camera2.FtpStatusListener
import app.camera2.OnOffState
import app.camera2.ParameterListener
import app.camera2.ParameterUpdateListener
import app.camera2.PouringParameters
import app.camera2.StartResult
import app.callback.ConnectResultCallback
import com.draratro.promobile.ccpmobile.common.data.classes.Key
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object BluetoothConnector {
    /**
     * Java reads the object through this field.
     */
    @JvmField
    val instance: BluetoothConnector = this
    private val logger: Logger = LoggerFactory.getLogger(BluetoothConnector::class.java)
    /**
     * Connect paths set this to ConnectBle, and finishConnect acts only while it is not None.
     */
    private var mode = ConnectionMode.None
    /**
     * Set by each connect or retry call and cleared by finishConnect, so every request method
     * depends on a connect call having run first.
     */
    var bluetoothDevice: BluetoothCameraDevice? = null
    /**
     * Each connect call replaces this and finishConnect does not clear it, so a late listener
     * result still reaches the most recent callback.
     */
    private var resultCallback: ConnectResultCallback? = null

    enum class ConnectionMode {
        None,
        ConnectBle,
        ConnectViaAp,
        Handover
    }

    @JvmStatic
    fun isHcModel(modelName: String, hcPv: Boolean): Boolean {
        // True only if hcPv is true, the stored flag is true and the name is exactly "MODEL-NAME";
        // for example, "MODEL-NAME-MTP" gives false even when both flags are true.
        if (!hcPv) return false
        val flg =
            GlobalData.getData(Key.BLUETOOTH_CONNECT_MODEL_NAME_HC, false) as Boolean
        return flg && "MODEL-NAME" == modelName
    }

    /**
     * Start pairing with camera.
     */
    private fun startPairing() {
        // Despite its name, this starts a continuous connection whose CameraPowerCallback reports
        // success when the power-on command starts.
        mode = ConnectionMode.ConnectBle
        if (!CameraCommandManager.getInstance().startContinuousConnection(
                bluetoothDevice!!,
                CameraPowerCallback()
            )
        ) {
            logger.error("failed to start pairing")
            // A refused start is reported through onBluetoothConnectFailure, not
            // onBluetoothConnectResult(false).
            resultCallback?.onBluetoothConnectFailure(CommandError.Unknown)
        }
    }

    /**
     * Finish the bluetooth connection.
     */
    @JvmStatic
    fun finishConnect() {
        // The guard makes repeated calls harmless: after the first call resets the mode, later
        // calls do nothing.
        if (mode != ConnectionMode.None) {
            logger.info("finishBluetoothConnect")
            bluetoothDevice?.let {
                CameraCommandManager.getInstance().disconnect(it)
            }
            mode = ConnectionMode.None
            bluetoothDevice = null
        }
    }

    /**
     * Get device data.
     */
    @JvmStatic
    fun requestDeviceData(callback: ParameterListener) {
        // The let yields null when no device is stored, so the check against true covers both a
        // missing device and a refused request.
        if (bluetoothDevice?.let { CameraCommandManager.getInstance().requestDeviceData(it, callback) } != true) {
            logger.error("failed to start getting device data")
        }
    }

    @JvmStatic
    val deviceModelName: String
        get() {
            var modelName =
                GlobalData.getData(Key.DEVICE_MODEL_NAME, "") as String
            // Only the "MODEL-NAME-MTP" variant is rewritten; any other value, including the empty
            // default, is returned unchanged.
            if (modelName == "MODEL-NAME-MTP")
                modelName = "MODEL-NAME"
            return modelName
        }

    /**
     * Starts pairing or camera power-on according to the pairing state.
     */
    @JvmStatic
    fun handleConnectState(
        state: PairingState,
        bluetoothLeDevice: BluetoothCameraDevice,
        callback: ConnectResultCallback
    ) {
        // Stored before the manager is called so that the listeners below can already see the
        // callback.
        resultCallback = callback
        bluetoothDevice = bluetoothLeDevice
        // Clears the flag read by isHcModel, so it reads as false until something stores it again.
        GlobalData.removeData(Key.BLUETOOTH_CONNECT_MODEL_NAME_HC)
        // Only ReadyToPairing and Bonded start anything; for any other state the device and
        // callback stay stored but no result is ever reported.
        when (state) {
            PairingState.ReadyToPairing -> {
                mode = ConnectionMode.ConnectBle
                if (!CameraCommandManager.getInstance().startConnection(
                        bluetoothDevice!!,
                        object : FtpStatusListener {
                            // Any progress report is treated as a failed pairing, whatever
                            // StartResult it carries.
                            override fun onProgress(error: StartResult) {
                                logger.error("failed to pairing")
                                resultCallback?.onBluetoothConnectResult(false)
                            }

                            override fun onFinished() {
                                logger.info("pairing success")
                                resultCallback?.onBluetoothConnectResult(true)
                            }

                            override fun onCancel() {
                                logger.info("pairing canceled")
                                resultCallback?.onBluetoothConnectResult(false)
                            }
                        })) {
                    // Reports failure at once when the manager refuses to start pairing.
                    resultCallback?.onBluetoothConnectResult(false)
                }
            }

            // A bonded device skips pairing and goes straight to the continuous connection and
            // power-on path.
            PairingState.Bonded -> {
                startPairing()
            }

            else -> {
            }
        }
    }

    /**
     * Retry pairing.
     */
    @JvmStatic
    fun retryPairing(bluetoothLeDevice: BluetoothCameraDevice, callback: ConnectResultCallback) {
        resultCallback = callback
        bluetoothDevice = bluetoothLeDevice
        mode = ConnectionMode.ConnectBle
        if (!CameraCommandManager.getInstance().retryPairing(
                bluetoothDevice!!,
                object : FtpStatusListener {
                    override fun onProgress(error: StartResult) {
                        logger.error("failed to retry pairing")
                        resultCallback?.onBluetoothConnectResult(false)
                    }

                    override fun onFinished() {
                        logger.info("pairing success")
                        resultCallback?.onBluetoothConnectResult(true)
                    }

                    // Unlike the cancel handler in handleConnectState, this one reports nothing to
                    // the callback.
                    override fun onCancel() {
                        logger.info("pairing canceled")
                    }
                })) {
            resultCallback?.onBluetoothConnectResult(false)
        }
    }

    /**
     * Start setting FTP on.
     */
    @JvmStatic
    fun setFtpOn(callback: ParameterUpdateListener, ftpContainer: FtpParameters) {
        // The returned Boolean only tells whether the request was started; the outcome arrives
        // through the callback.
        val result =
            bluetoothDevice?.let { CameraCommandManager.getInstance().setFtpOnOff(it, callback, ftpContainer) }
        if (result != true) {
            logger.error("failed to start setting ftp on")
        }
    }

    /**
     * Start setting the FTP pouring operation.
     */
    @JvmStatic
    fun setFtpPouring(callback: ParameterUpdateListener, ftpContainer: PouringParameters) {
        val result = bluetoothDevice?.let {
            CameraCommandManager.getInstance().setFtpPouringOperation(
                it, callback, ftpContainer
            )
        }
        if (result != true) {
            logger.error("failed to start setting ftp pouring operation")
        }
    }

    /**
     * Start smartphone control on the camera.
     */
    @JvmStatic
    fun startSmartphoneControl(callback: FtpResultListener, temp: OnOffState) {
        // The OnOffState is passed on unchanged to choose the control setting.
        val result = bluetoothDevice?.let {
            CameraCommandManager.getInstance().setSmartPhoneControl(it, temp, callback)
        }
        if (result != true) {
            logger.error("failed to start smartphone control")
        }
    }

    /**
     * Camera power callback.
     */
    class CameraPowerCallback : CommandListener {
        /**
         * Start of the power-on command counts as a successful connection, and any CommandResult
         * failure is reported as Unknown.
         */
        override fun onStart() {
            logger.info("camera power on success")
            resultCallback?.onBluetoothConnectResult(true)
        }

        override fun onFailure(error: CommandResult) {
            logger.error("failed to camera power on")
            resultCallback?.onBluetoothConnectFailure(CommandError.Unknown)
        }

        override fun onCancel() {
            logger.info("canceled camera power on")
        }
    }
}
