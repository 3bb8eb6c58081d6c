/*
 * Reads the camera's network setting info once over Bluetooth from the characteristic whose UUID
 * starts with 0000CCA1. onEnter starts the read and a timeout and moves to Communication, and the
 * read reply is parsed into BluetoothCameraNetworkSetInfo. Each path calls the ParameterListener
 * once and then finalizeCommand. Parsed info goes to onError, and every error code, including
 * timeout and disconnect, goes to onSuccess.
 */
package bluetooth.smartphonecontrol;

import static app.util.Assertions.warn;
import static app.util.Logger2.verboseArgs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import androidx.annotation.NonNull;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.camera2.BluetoothCameraNetworkSetInfo;
import app.camera2.CommandErrorCode;
import app.camera2.ParameterListener;

import camera.response.SettingsParser;

import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;

import kotlin.jvm.internal.Intrinsics;

/**
 * A command for getting network setting info over Bluetooth.
 */
public final class NetworkSettingState extends CommandState {
    private final @NonNull ParameterListener callback;

    public NetworkSettingState(final @NonNull CommandManager stateMachine,
                               final @NonNull GattClient gattAgent,
                               final @NonNull ParameterListener callback) {
        // The 30000 given here matches the timeout started in onEnter. The Intrinsics checks below
        // reject null arguments, naming the parameter, but only after super has received them.
        super(stateMachine, gattAgent, CommandType.GettingCameraNetworkSetInfo, 30000, callback);

        Intrinsics.checkNotNullParameter(stateMachine, "stateMachine");
        Intrinsics.checkNotNullParameter(gattAgent, "gattAgent");
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.callback = callback;
    }

    @Override
    protected void onCommandTimeout() {
        verboseArgs(state);
        callback.onSuccess(CommandErrorCode.GATT_TIME_OUT);
        finalizeCommand();
    }

    @Override
    public boolean onEnter() {
        // If the read cannot be started, failure is reported at once and no timeout is armed.
        if (!readCharacteristicByPrefix("0000CCA1")) {
            warn("Failed to read characteristic for network setting info.");
            callback.onSuccess(CommandErrorCode.RESPONSE_FAILURE);
            finalizeCommand();
        } else {
            connection.startCommandTimeout(timeoutRunnable, 30000L);
            state = ConnectStep.Communication;
        }
        return true;
    }

    @Override
    public void onGattCharacteristicRead(final @NonNull CommandType command,
                                         final @NonNull BluetoothGattCharacteristic
                                                 characteristic,
                                         final int status) {
        verboseArgs(state, command, characteristic, status);

        // Read replies that arrive outside Communication are ignored.
        if (state != ConnectStep.Communication) {
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
            final BluetoothCameraNetworkSetInfo info
                    = SettingsParser.parseDeviceInfo(characteristic.getValue());
            // A null parse result is reported as PARSE_FAILURE, while a failed GATT status or a
            // null characteristic gives RESPONSE_FAILURE.
            if (info != null) {
                callback.onError(info);
                finalizeCommand();
            } else {
                warn("Failed to get network setting info.");
                callback.onSuccess(CommandErrorCode.PARSE_FAILURE);
                finalizeCommand();
            }
        } else {
            warn("Error response for reading characteristic: " + status);
            callback.onSuccess(CommandErrorCode.RESPONSE_FAILURE);
            finalizeCommand();
        }
    }

    @Override
    public void onGattDisconnected() {
        verboseArgs(state);

        // Not gated on the step, so a disconnect before Communication also reports
        // GATT_DISCONNECTED.
        callback.onSuccess(CommandErrorCode.GATT_DISCONNECTED);
        finalizeCommand();
    }
}
