/*
 * Reads the UUID for the Wi-Fi remote from the characteristic whose UUID starts with 0000CCA2 and
 * reports it to a ParameterListener. onEnter starts the read and a timeout and enters
 * Communication, and the read reply is formatted into a string. A non-empty string goes to onError
 * wrapped in WifiRemoteUuid, and error codes go to onSuccess. On timeout, a failed start or a
 * disconnect, the command is finalized before the callback; on a read reply the callback comes
 * first.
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
import app.camera2.CameraErrorCode;
import app.camera2.ParameterListener;
import app.camera2.WifiRemoteUuid;

import camera.response.SettingsParser;

import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;

import kotlin.jvm.internal.Intrinsics;

/**
 * A command for getting UUID for Wi-Fi remote over Bluetooth.
 */
public final class WifiUuidState extends CommandState {
    private final @NonNull ParameterListener callback;

    public WifiUuidState(final @NonNull CommandManager stateMachine,
                         final @NonNull GattClient gattAgent,
                         final @NonNull ParameterListener callback) {
        super(stateMachine, gattAgent, CommandType.GettingCameraUUid, 30000, callback);

        Intrinsics.checkNotNullParameter(stateMachine, "stateMachine");
        Intrinsics.checkNotNullParameter(gattAgent, "gattAgent");
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.callback = callback;
    }

    @Override
    protected void onCommandTimeout() {
        verboseArgs(state);
        finalizeCommand();
        callback.onSuccess(CameraErrorCode.GATT_TIME_OUT);
    }

    @Override
    public boolean onEnter() {
        // A read that cannot start reports COMMAND_FAILURE at once, without arming the timeout.
        if (!readCharacteristicByPrefix("0000CCA2")) {
            warn("Failed to read characteristic for fw version.");
            finalizeCommand();
            callback.onSuccess(CameraErrorCode.COMMAND_FAILURE);
        } else {
            connection.startCommandTimeout(timeoutRunnable, 30000L);
            state = ConnectStep.Communication;
        }
        return true;
    }

    @Override
    public void onGattCharacteristicRead(final @NonNull CommandType command,
                                         final @NonNull BluetoothGattCharacteristic characteristic,
                                         final int status) {
        Intrinsics.checkNotNullParameter(command, "command");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");

        verboseArgs(state);

        // Read replies outside Communication are ignored.
        if (state != ConnectStep.Communication)
            return;

        // A failed GATT status reports RESPONSE_FAILURE without parsing the value.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            warn("Error response for reading characteristic. status: " + status);
            callback.onSuccess(CameraErrorCode.RESPONSE_FAILURE);
            finalizeCommand();
            return;
        }

        String uuid = SettingsParser.formatUuid(characteristic.getValue());
        // A null from formatUuid throws here rather than being reported. An empty string counts as
        // failure and reports RESPONSE_FAILURE.
        Intrinsics.checkNotNull(uuid);
        if (uuid.length() == 0) {
            warn("Failed to get UUID for Wi-Fi remote.");
            callback.onSuccess(CameraErrorCode.RESPONSE_FAILURE);
            finalizeCommand();
        } else {
            callback.onError(new WifiRemoteUuid(uuid));
            finalizeCommand();
        }
    }

    @Override
    public void onGattDisconnected() {
        // Not gated on the step, so a disconnect before Communication also reports
        // GATT_DISCONNECTED.
        verboseArgs(state);

        finalizeCommand();
        callback.onSuccess(CameraErrorCode.GATT_DISCONNECTED);
    }
}
