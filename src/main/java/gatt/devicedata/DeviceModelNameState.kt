package gatt.devicedata

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import app.bluetooth.camera.CommandManager
import app.bluetooth.camera.CommandType
import app.bluetooth.camera.GattClient
import app.bluetooth.camera.GattHelper
import app.camera2.CameraErrorCode
import app.camera2.ParameterListener
import bluetooth.smartphonecontrol.ConnectStep
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Reads the camera's model name and stores it. It follows GettingDeviceDataFWVersion in the
 * sequence. The code names no UUID for the model name; 0000CC0B, next to the firmware version's
 * 0000CC0A, is this project's choice.
 */
class DeviceModelNameState(
    stateMachine: CommandManager,
    gattAgent: GattClient,
    callback: ParameterListener
) : GattCommandState(stateMachine, gattAgent, CommandType.GettingDeviceDataModelName, callback) {

    private val log: Logger = LoggerFactory.getLogger(DeviceModelNameState::class.java)

    override fun startRead(): Boolean {
        // On failure the command is finalized here, and onEnter2 then reports COMMAND_FAILURE.
        if (!readCharacteristicByPrefix("0000CC0B")) {
            log.warn("Failed to read characteristic for camera model name.")
            finalizeCommand()
            return false
        }
        connection.startCommandTimeout(timeoutRunnable, 30_000L)
        state = ConnectStep.Communication
        return true
    }

    override fun onGattCharacteristicRead(
        command: CommandType,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        log.info("onGattCharacteristicRead: $state")
        // Ignores responses unless this state started the read.
        if (state != ConnectStep.Communication) {
            return
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            log.warn("Error response for reading characteristic. status: $status")
            notifyFailure(CameraErrorCode.COMMAND_FAILURE)
            return
        }

        // A QR-BT name such as "MODEL_SERIAL" is stored as its model part.
        connection.storage.setModelName(GattHelper.readModelName(characteristic))

        finishCommand()
    }
}
