/*
 * Writes the smartphone control setting to the camera over Bluetooth LE and waits for the camera's
 * result notification. onEnter enables notifications on the result characteristic, writes a value
 * chosen by temp to the setting characteristic and starts a 30000 ms timeout;
 * onCharacteristicChanged then parses the result and either reports the SettingKey through
 * onNotify or handles the error. A NotReadyError waits retryDelayMs and executes the same command
 * again through the connection, with the attempt count carried between state instances in
 * GlobalData until maxRequestCount is reached. Timeouts, disconnects and failed writes all go
 * through failCommand.
 */
package bluetooth.smartphonecontrol

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import app.bluetooth.camera.CommandManager
import app.bluetooth.camera.CommandType
import app.bluetooth.camera.GattClient
import app.bluetooth.camera.GattHelper
import app.bluetooth.camera.InitialSettingResultInfo
import app.bluetooth.camera.SettingKey
import app.camera.GlobalData
import app.camera2.CallbackResult
import app.camera2.CameraErrorCode
import app.camera2.FtpResultListener
import app.camera2.OnOffState
import camera.response.SettingsParser
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState
import com.draratro.promobile.ccpmobile.common.data.classes.Key
import java.util.UUID
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class SmartPhoneControlSettingState2(
    stateMachine: CommandManager,
    gattAgent: GattClient,
    private val commandType: CommandType,
    private val callback: FtpResultListener,
    private val temp: OnOffState
) : CommandState(stateMachine, gattAgent, commandType, 30000, callback) {

    private val log: Logger = LoggerFactory.getLogger(SmartPhoneControlSettingState2::class.java)
    /**
     * errorCode is only logged; the listener receives CommandFailure whatever the cause, timeout
     * and disconnect included.
     */
    private fun failCommand(errorCode: CameraErrorCode) {
        disableSettingResultNotification()
        finalizeCommand()
        log.warn("failure_command: $command, error: $errorCode")
        callback.onResult(CallbackResult.CommandFailure)
    }

    override fun onCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        log.info("onGattCharacteristicChanged: $state, $charaValues, $charaUuid")

        // Notifications are handled only in Communication, which onEnter sets after the write has
        // started.
        when (state) {
            ConnectStep.Communication -> {

                // Only notifications from the characteristic that onEnter enabled are parsed.
                if (!GattHelper.uuidStartsWith(charaUuid, "0000CC0E")) {
                    log.info("characteristicUuidStartsWith failed")
                    return
                }
                val initialSettingsResult = SettingsParser.parseInitialSettings(charaValues)
                // A null parse result, or a result for another SettingKey, is dropped, and the
                // command keeps waiting until the timeout.
                if (initialSettingsResult != null) {
                    when(initialSettingsResult.dataType) {
                        SettingKey.SmartPhoneControlSetting ->
                            if (initialSettingsResult.isSuccess) {
                                val result = SettingKey.SmartPhoneControlSetting
                                notifyCompleted(result)
                            } else {
                                val reason = initialSettingsResult.reason
                                log.info("Failed reason:${reason}, dataType: ${initialSettingsResult.dataType}")
                                handleReadError(initialSettingsResult.reason)
                            }

                        else -> {}
                    }
                }
            }

            else -> {

            }
        }
    }

    private fun handleReadError(reason: InitialSettingResultInfo.InitialReason) {
        disableSettingResultNotification()
        finalizeCommand()
        // Camera not ready yet: wait, then request the setting again
        if (reason == InitialSettingResultInfo.InitialReason.NotReadyError) {
            // Thread.sleep blocks the calling thread for 1000 ms before retryOrFail runs.
            Thread.sleep(retryDelayMs)
            retryOrFail()
        } else {
            val result = CallbackResult.CommandFailure
            callback.onResult(result)
        }
    }

    override fun onGattCharacteristicWrite(
        type: CommandType,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        log.info("onGattCharacteristicWrite: $state, $type, $characteristic, $status")
        // A successful write for another command type is ignored; any non-success status or null
        // characteristic fails the command.
        if ((status == BluetoothGatt.GATT_SUCCESS) && (characteristic != null)) {
            if (commandType == type) {
                val message = "${type} write success"
                log.info(message)
            }
        } else {
            if (characteristic == null) {
                log.info("characteristic is null")
            }
            log.info("gattStatus: $status")
            failCommand(CameraErrorCode.COMMAND_FAILURE)
        }
    }

    override fun onEnter(): Boolean {
        log.info("onEnter: $command")
        log.info("SettingSmartPhoneControl count:${requestCount}")
        // Notification is enabled before the write so the result is not missed; if either step
        // fails, failCommand runs and onEnter returns false.
        if (enableSettingResultNotification()) {
            if (requireSetting()) {
                connection.startCommandTimeout(timeoutRunnable, 30000L)
                state = ConnectStep.Communication
            } else {
                log.info("requireSetting failed")
                failCommand(CameraErrorCode.COMMAND_FAILURE)
                return false
            }

        } else {
            log.info("enableSettingResultNotification failed")
            failCommand(CameraErrorCode.COMMAND_FAILURE)
            return false
        }
        return true
    }

    override fun onCommandTimeout() {
        log.info("onCommandTimeout: $state")
        failCommand(CameraErrorCode.GATT_TIME_OUT)
    }

    override fun onGattDisconnected() {
        log.info("onGattDisconnected: $state")
        failCommand(CameraErrorCode.GATT_DISCONNECTED)
    }

    /**
     * For subclasses: unlike handleReadError, it neither disables the notification nor waits
     * before retrying.
     */
    protected fun finishAndRetry() {
        finalizeCommand()
        retryOrFail()
    }

    protected fun updateRequestCount(count: Int) {
        requestCount = count
    }

    private fun notifyCompleted(result: SettingKey) {
        disableSettingResultNotification()
        finalizeCommand()
        callback.onNotify(result)
    }

    private fun disableSettingResultNotification(): Boolean {
        return disableNotification(GattHelper.findCharacteristicCC(bleHelper, "0000CC0E"))
    }

    private fun enableSettingResultNotification(): Boolean {
        return enableNotification(GattHelper.findCharacteristicCC(bleHelper, "0000CC0E"))
    }

    private fun requireSetting(): Boolean {
        val characteristic = GattHelper.findCharacteristicCC(
            bleHelper,
            "0000CCA3"
        )
        if (characteristic == null) {
            log.error("Failed to get characteristic for auto correction.")
            return false
        }
        // OFF writes AUTO_CORRECTION_OFF_VALUE and ON writes LED_ON_COMMAND; the camera's reply
        // comes back as a notification in onCharacteristicChanged.
        when (temp) {
            OnOffState.OFF -> characteristic.value = GattHelper.AUTO_CORRECTION_OFF_VALUE
            OnOffState.ON -> characteristic.value = GattHelper.LED_ON_COMMAND
        }
        return bleHelper.writeCharacteristic(command, characteristic)
    }

    private fun sendSettingRequest() {
        // Stores the next count before executing, so the new state instance reads it in its
        // requestCount initializer.
        GlobalData.putData(Key.BLE_SMART_PHONE_CONTROL_REQUEST_COUNT, requestCount + 1)
        connection.executeCommand(connection.currentDevice, CommandType.SettingSmartPhoneControl, callback, temp)
    }

    private fun retryOrFail() {
        // Starting from the default of 1, counts 1 to 29 retry and count 30 reports
        // CommandFailure, giving at most 30 attempts.
        if (requestCount < maxRequestCount) {
            sendSettingRequest()
        } else {
            callback.onResult(CallbackResult.CommandFailure)
        }
    }


    /**
     * Read once at construction from GlobalData, defaulting to 1 when no count is stored;
     * subclasses can replace it through updateRequestCount.
     */
    private var requestCount = GlobalData.getData(Key.BLE_SMART_PHONE_CONTROL_REQUEST_COUNT, 1) as Int
    private val maxRequestCount = 30
    private val retryDelayMs = 1000L
}
