/*
 * Reads the camera's FTP status characteristic, the one whose UUID starts with 0000CC09, as one
 * step of the shared GATT command flow. The base class's onEnter calls startRead, which issues the
 * read, arms a 30-second timeout and switches the state to Communication. The GATT client later
 * delivers the answer to onGattCharacteristicRead. A failed status is reported as COMMAND_FAILURE.
 * A successful read stores nothing and only finishes the command. This command type is not in the
 * base class's device data list, so finishing it starts no further command.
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

public final class CameraFtpStatusState extends GattCommandState {
    private final Logger log = LoggerFactory.getLogger(CameraFtpStatusState.class);

    public CameraFtpStatusState(CommandManager stateMachine, GattClient gattAgent,
                         ParameterListener callback) {
        super(stateMachine, gattAgent, CommandType.GettingDeviceDataCameraFTPStatus, callback);
    }

    @Override
    protected boolean startRead() {
        // On failure the command is finalized here, and onEnter then reports COMMAND_FAILURE.
        if (!readCharacteristicByPrefix("0000CC09"))
        {
            log.warn("Failed to read characteristic for camera FTP status.");
            finalizeCommand();
            return false;
        }
        // The timeout is armed only once the read has been issued, so a read that never answers
        // ends in onCommandTimeout with GATT_TIME_OUT.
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
        // Any read result that arrives while the state is not Communication is ignored, so only a
        // read started by startRead can finish this command.
        if (state != ConnectStep.Communication)
        {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            log.warn("Error response for reading characteristic. status: " + status);
            notifyFailure(CameraErrorCode.COMMAND_FAILURE);
            return;
        }

        finishCommand();
    }


}
