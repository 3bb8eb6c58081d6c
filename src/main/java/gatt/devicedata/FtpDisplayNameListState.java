/*
 * Reads the FTP display name list from the characteristic whose UUID starts with 0000CC40, parses
 * it into a map and saves it in the connection's storage. The base class's onEnter calls
 * startRead, which issues the read, arms a 30-second timeout and enters Communication. The answer
 * arrives through onGattCharacteristicRead. The base class skips this step for model names that
 * the whitelist marks as camera devices. When the step finishes, the base class moves on to the
 * SSH info command.
 */
package gatt.devicedata;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Map;

import app.camera2.ParameterListener;
import app.camera2.CameraErrorCode;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import bluetooth.smartphonecontrol.ConnectStep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import camera.response.SettingsParser;

public final class FtpDisplayNameListState extends GattCommandState {

        private final Logger log = LoggerFactory.getLogger(FtpDisplayNameListState.class);

    public FtpDisplayNameListState(CommandManager stateMachine, GattClient gattAgent,
                            ParameterListener callback) {
        super(stateMachine, gattAgent, CommandType.GettingDeviceDataDisplayNameList, callback);
    }

    @Override
    protected boolean startRead() {
        // On failure the command is finalized here, and onEnter then reports COMMAND_FAILURE.
        if (!readCharacteristicByPrefix("0000CC40"))
        {
            log.warn("Failed to read characteristic for ftp display name list.");
            finalizeCommand();
            return false;
        }
        connection.startCommandTimeout(this.timeoutRunnable, 30_000L);
        state = ConnectStep.Communication;
        return true;
    }

    @Override
    public void onGattCharacteristicRead(CommandType command,
                                         BluetoothGattCharacteristic characteristic, int status) {
        log.info("onGattCharacteristicRead: " + state);
        // Responses received outside Communication are ignored, leaving storage and the command
        // untouched.
        if (state != ConnectStep.Communication)
        {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            log.warn("Error response for reading characteristic. status: " + status);
            notifyFailure(CameraErrorCode.COMMAND_FAILURE);
            return;
        }

        Map<String, String> map = SettingsParser.parseFtpDisplayNames(
                characteristic.getValue());
        // A null result from the parser counts as an unusable response: RESPONSE_FAILURE is
        // reported and the stored list is left unchanged.
        if (map == null) {
            notifyFailure(CameraErrorCode.RESPONSE_FAILURE);
            return;
        }
        connection.getStorage().setFtpDisplayNameList(map);

        finishCommand();
    }
}
