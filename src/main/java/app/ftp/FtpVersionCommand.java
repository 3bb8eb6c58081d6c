package app.ftp;

import D7.s_2;

import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import app.camera2.CameraErrorCode;
import app.camera2.ParameterListener;

import bluetooth.smartphonecontrol.ConnectStep;

import camera.response.SettingsParser;

import f9.c_2;
import f9.e_2;

/**
 * Reads the FTP version characteristic, stores the parsed string, and ends or advances the FTP
 * chain.
 */
public final class FtpVersionCommand extends FtpCommand {
    private final c_2 logger4;

    public FtpVersionCommand(CommandManager commandManager, GattClient gattClient, ParameterListener parameterListener) {
        super(commandManager, gattClient, CommandType.GettingFtpVersion, parameterListener);
        s_2.e(commandManager, "stateMachine");
        s_2.e(gattClient, "gattAgent");
        s_2.e(parameterListener, "callback");
        logger4 = e_2.l(FtpVersionCommand.class);
    }

    @Override
    protected boolean startRead() {
        boolean readResult = readCharacteristicByPrefix("0000CC41");
        if (!readResult) {
            logger4.warn("Failed to read characteristic for ftp version.");
            finalizeCommand();
            return false;
        }
        connection.startCommandTimeout(timeoutRunnable, 30000L);
        state = ConnectStep.Communication;
        return true;
    }

    @Override
    public void onGattCharacteristicRead(CommandType commandType, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        s_2.e(commandType, "command");
        s_2.e(bluetoothGattCharacteristic, "characteristic");
        logger4.info(String.valueOf(state));
        // Reads that arrive outside the Communication state are dropped.
        if (state != ConnectStep.Communication) {
            return;
        }
        // A non-zero GATT status ends the command as COMMAND_FAILURE.
        if (status != 0) {
            logger4.warn("Error response for reading characteristic. status: " + status);
            fail(CameraErrorCode.COMMAND_FAILURE);
            return;
        }
        String version = SettingsParser.parseVersion(bluetoothGattCharacteristic.getValue());
        // A null parse result fails with RESPONSE_FAILURE, and the stored version is not touched.
        if (version == null) {
            fail(CameraErrorCode.RESPONSE_FAILURE);
        } else {
            connection.getStorage().setFtpVersion(version);
            succeed();
        }
    }
}
