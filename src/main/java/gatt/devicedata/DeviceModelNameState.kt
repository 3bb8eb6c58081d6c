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
 * Reads the camera's model name characteristic and stores it. It follows
 * GettingDeviceDataFWVersion in the sequence.
 */
class DeviceModelNameState(
    stateMachine: CommandManager,
    gattAgent: GattClient,
    callback: ParameterListener
) : GattCommandState(stateMachine, gattAgent, CommandType.GettingDeviceDataModelName, callback) {

    private val log: Logger = LoggerFactory.getLogger(DeviceModelNameState::class.java)

    override fun startRead(): Boolean {
        // On failure the command is finalized here, and onEnter then reports COMMAND_FAILURE.
        if (!readCharacteristicByPrefix(MODEL_NAME_UUID_PREFIX)) {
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

    private companion object {
        /**
         * not given by the code; chosen only to make the read run. This step reads the camera's
         * own model name over GATT (GattHelper.readModelName), but no file names that
         * characteristic; the advertised local name (BluetoothCameraDevice.getCameraModel) gives
         * the model only for QR-BT names and is checked before this step, not in its place.
         * 0000CC0B, next to the firmware version's 0000CC0A in the camera service 8000CC00, is a
         * guess that a real camera may not answer (the step then fails with COMMAND_FAILURE).
         */
        const val MODEL_NAME_UUID_PREFIX = "0000CC0B"
    }
}
