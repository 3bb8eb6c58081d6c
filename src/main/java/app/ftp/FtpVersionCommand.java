/*
 * Reads the FTP version string from the characteristic matched by prefix 0000CC41 and stores it.
 * Because this is the last type in FtpCommand's chain, its success ends the chain with the
 * callback's completion signal.
 */
package app.ftp;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import app.camera2.CameraErrorCode;
import app.camera2.ParameterListener;

import bluetooth.smartphonecontrol.ConnectStep;

import camera.response.SettingsParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FtpVersionCommand extends FtpCommand {
    private final Logger logger;

    public FtpVersionCommand(CommandManager commandManager, GattClient gattClient, ParameterListener parameterListener) {
        super(commandManager, gattClient, CommandType.GettingFtpVersion, parameterListener);
        Intrinsics.checkNotNullParameter(commandManager, "stateMachine");
        Intrinsics.checkNotNullParameter(gattClient, "gattAgent");
        Intrinsics.checkNotNullParameter(parameterListener, "callback");
        logger = LoggerFactory.getLogger(FtpVersionCommand.class);
    }

    @Override
    protected boolean startRead() {
        boolean readResult = readCharacteristicByPrefix("0000CC41");
        // Returning false makes onEnter fail the command with COMMAND_FAILURE.
        if (!readResult) {
            logger.warn("Failed to read characteristic for ftp version.");
            finalizeCommand();
            return false;
        }
        connection.startCommandTimeout(timeoutRunnable, 30000L);
        state = ConnectStep.Communication;
        return true;
    }

    @Override
    public void onGattCharacteristicRead(CommandType commandType, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        Intrinsics.checkNotNullParameter(commandType, "command");
        Intrinsics.checkNotNullParameter(bluetoothGattCharacteristic, "characteristic");
        logger.info(String.valueOf(state));
        // Only a read in the Communication state, which is set once the read request went out, is
        // handled; others are dropped.
        if (state != ConnectStep.Communication) {
            return;
        }
        // A non-zero status means the GATT read did not succeed, so the command fails without
        // parsing the value.
        if (status != 0) {
            logger.warn("Error response for reading characteristic. status: " + status);
            fail(CameraErrorCode.COMMAND_FAILURE);
            return;
        }
        String version = SettingsParser.parseVersion(bluetoothGattCharacteristic.getValue());
        // The parser's null result is reported as RESPONSE_FAILURE; otherwise the version string
        // is stored first, then succeed ends the chain.
        if (version == null) {
            fail(CameraErrorCode.RESPONSE_FAILURE);
        } else {
            connection.getStorage().setFtpVersion(version);
            succeed();
        }
    }
}
