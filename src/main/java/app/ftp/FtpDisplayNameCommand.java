/*
 * Reads the FTP display name list from the characteristic matched by prefix 0000CC40 and parses it
 * into a map. It stores the map in the connection's storage and, on success, lets FtpCommand start
 * the version read next.
 */
package app.ftp;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import app.camera2.CameraErrorCode;
import app.camera2.ParameterListener;

import app.util.Logger2;

import bluetooth.smartphonecontrol.ConnectStep;

import camera.response.SettingsParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public final class FtpDisplayNameCommand extends FtpCommand {
    private final Logger logger;

    public FtpDisplayNameCommand(CommandManager commandManager, GattClient gattClient, ParameterListener parameterListener) {
        super(commandManager, gattClient, CommandType.GettingFtpDisplayNameList, parameterListener);
        Intrinsics.checkNotNullParameter(commandManager, "stateMachine");
        Intrinsics.checkNotNullParameter(gattClient, "gattAgent");
        Intrinsics.checkNotNullParameter(parameterListener, "callback");
        logger = LoggerFactory.getLogger(FtpDisplayNameCommand.class);
    }

    @Override
    protected boolean startRead() {
        boolean readResult = readCharacteristicByPrefix("0000CC40");
        // The command is finalized here, and onEnter then reports COMMAND_FAILURE.
        if (!readResult) {
            logger.warn("Failed to read characteristic for ftp display name list.");
            finalizeCommand();
            return false;
        }
        // Sets the state that onGattCharacteristicRead checks, so the coming response is accepted.
        connection.startCommandTimeout(timeoutRunnable, 30000L);
        state = ConnectStep.Communication;
        return true;
    }

    @Override
    public void onGattCharacteristicRead(CommandType commandType, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        Intrinsics.checkNotNullParameter(commandType, "command");
        Intrinsics.checkNotNullParameter(bluetoothGattCharacteristic, "characteristic");
        Logger2.verboseArgs(state);
        // Reads that arrive in any other state are ignored without finishing the command.
        if (state != ConnectStep.Communication) {
            return;
        }
        // Status 0 is GATT success in the Android Bluetooth API; any other status fails the
        // command without parsing.
        if (status != 0) {
            logger.warn("Error response for reading characteristic. status: " + status);
            fail(CameraErrorCode.COMMAND_FAILURE);
            return;
        }
        Map<String, String> ftpDisplayNameList = SettingsParser.parseFtpDisplayNames(bluetoothGattCharacteristic.getValue());
        // A null map from the parser is reported as RESPONSE_FAILURE, separate from the
        // COMMAND_FAILURE of a failed read.
        if (ftpDisplayNameList == null) {
            fail(CameraErrorCode.RESPONSE_FAILURE);
        } else {
            // The list is stored before succeed, so it is already in storage when the next command
            // in the chain starts.
            connection.getStorage().setFtpDisplayNameList(ftpDisplayNameList);
            succeed();
        }
    }
}
