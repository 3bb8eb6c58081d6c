/*
 * Reads the SSH settings from the characteristic whose UUID starts with 0000CC17, parses them and
 * saves them in the connection's storage. This is the last entry of the base class's device data
 * sequence. A successful finishCommand therefore replaces the current state with the location send
 * preparation state instead of starting another read. startRead, called from onEnter, issues the
 * read, arms a 30-second timeout and enters Communication. A bad GATT status is reported as
 * COMMAND_FAILURE, and a null parse result as RESPONSE_FAILURE.
 */
package gatt.devicedata;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.camera2.ParameterListener;
import app.camera2.CameraErrorCode;
import app.camera2.SshSettings;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import bluetooth.smartphonecontrol.ConnectStep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import camera.response.SettingsParser;

public final class SshInfoState extends GattCommandState {
    private final Logger log = LoggerFactory.getLogger(SshInfoState.class);

    public SshInfoState(CommandManager stateMachine, GattClient gattAgent,
                 ParameterListener callback) {
        super(stateMachine, gattAgent, CommandType.GettingDeviceDataSshInfo, callback);
    }

    @Override
    protected boolean startRead() {

        // On failure the command is finalized here, and onEnter then reports COMMAND_FAILURE.
        if (!readCharacteristicByPrefix("0000CC17"))
        {
            log.warn("Failed to read characteristic for ssh info.");
            finalizeCommand();
            return false;
        }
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
        // Results that arrive while the state is not Communication are ignored, so a stray
        // response can neither store settings nor end the sequence.
        if (state != ConnectStep.Communication)
        {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            log.warn("Error response for reading characteristic. status: " + status);
            notifyFailure(CameraErrorCode.COMMAND_FAILURE);
            return;
        }

        SshSettings sshSettings = SettingsParser.parseSshInfo(characteristic.getValue());
        // A null from the parser is reported as RESPONSE_FAILURE. Storage keeps its previous SSH
        // settings and the switch to location sending does not happen.
        if (sshSettings == null) {
            notifyFailure(CameraErrorCode.RESPONSE_FAILURE);
            return;
        }
        connection.getStorage().setSshInfo(sshSettings);

        finishCommand();
    }
}
