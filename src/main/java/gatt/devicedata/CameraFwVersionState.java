/*
 * Reads the camera firmware version from the characteristic whose UUID starts with 0000CC0A and
 * saves it in the connection's storage. The base class's onEnter calls startRead, which issues the
 * read, starts a 30-second timeout and sets the state to Communication. The result then arrives
 * through onGattCharacteristicRead. On success, finishCommand moves the device data sequence on.
 * The entry after the firmware version is the model name command.
 */
package gatt.devicedata;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.camera2.ParameterListener;
import app.camera2.CameraErrorCode;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import bluetooth.smartphonecontrol.ConnectStep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bluetooth.camera.GattHelper;

public final class CameraFwVersionState extends GattCommandState {
    private final Logger log = LoggerFactory.getLogger(CameraFwVersionState.class);

    public CameraFwVersionState(CommandManager stateMachine, GattClient gattAgent,
                         ParameterListener callback) {
        super(stateMachine, gattAgent, CommandType.GettingDeviceDataFWVersion, callback);
    }

    @Override
    protected boolean startRead() {

        // On failure the command is finalized here, and onEnter then reports COMMAND_FAILURE.
        if (!readCharacteristicByPrefix("0000CC0A"))
        {
            log.warn("Failed to read characteristic for camera fw version.");
            finalizeCommand();
            return false;
        }

        log.debug("JIRA-13744 camera fw version start");
        connection.startCommandTimeout(this.timeoutRunnable, 30_000L);
        state = ConnectStep.Communication;
        return true;
    }

    /**
     * Called from GATT client when characteristic read response received
     *
     * @param command        the command
     * @param characteristic the characteristic
     * @param status         BluetoothGatt.GATT_SUCCESS if the read operation
     *                       was completed successfully.
     */
    @Override
    public void onGattCharacteristicRead(CommandType command,
                                         BluetoothGattCharacteristic characteristic, int status) {
        log.info("onGattCharacteristicRead: " + state);
        // Responses are handled only in Communication, which startRead sets after the read is
        // issued; any other response is dropped without finishing the command.
        if (state != ConnectStep.Communication)
        {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            log.warn("Error response for reading characteristic. status: " + status);
            notifyFailure(CameraErrorCode.COMMAND_FAILURE);
            return;
        }

        // GattHelper decodes the raw characteristic value. The result is stored before
        // finishCommand, which finalizes this command and starts the next one in the sequence.
        String cameraFwVersion = GattHelper.readFirmwareVersion(characteristic);
        connection.getStorage().setFirmwareVersion(cameraFwVersion);

        finishCommand();
    }
}
