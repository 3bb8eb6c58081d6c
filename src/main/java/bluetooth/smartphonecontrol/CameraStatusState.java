/*
 * Runs a continuous Bluetooth command that keeps the stored Wi-Fi and camera status up to date
 * from the characteristic whose UUID starts with 0000CC09. onEnter turns on notifications and
 * starts the timeout. When the descriptor write succeeds, the characteristic is read once for its
 * current value, and the read result stops the timeout. After that, each notification is parsed
 * and stored. Notification, read and descriptor-write callbacks are ignored unless the step is
 * Communication. An error, timeout or disconnect ends the command through finalizeCommand.
 */
package bluetooth.smartphonecontrol;

import static app.util.Assertions.warn;
import static app.util.Logger2.verboseArgs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.NonNull;

import java.util.UUID;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;

import camera.response.SettingsParser;

import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;

public class CameraStatusState extends CommandState {
    public CameraStatusState(final @NonNull CommandManager stateMachine,
                             final @NonNull GattClient gattAgent) {
        super(stateMachine, gattAgent, CommandType.ContinuousConnection);
    }

    /**
     * Returns true in both branches. On failure the command ends without starting the timeout.
     */
    @Override
    public boolean onEnter() {
        // Enable notification of Camera Status.
        BluetoothGattCharacteristic characteristic =
                GattHelper.findCharacteristicCC(bleHelper, "0000CC09");
        boolean ok = enableNotification(characteristic);
        if (ok) {
            // The timeout is armed before the descriptor write replies, so a camera that never
            // answers ends the command through onCommandTimeout.
            connection.startCommandTimeout(timeoutRunnable, 30000L);
            // Only from this step on are the descriptor write, read and notification callbacks
            // acted on.
            state = ConnectStep.Communication;
        } else {
            warn("Failed to enable notification of Camera Status.");
            finalizeCommand();
        }
        return true;
    }

    @Override
    protected void onCommandTimeout() {
        verboseArgs(state);
        finalizeCommand();
    }

    // When notified of a value changed from the Camera Status characteristic,
    // this stores the parsed status values.
    @Override
    public void onCharacteristicChanged(
            final @NonNull byte[] value, final @NonNull UUID uuid) {
        verboseArgs(state, value, uuid);

        // Notifications for other characteristics are ignored. Notifications do not stop the
        // timeout; only a successful read does.
        if (state == ConnectStep.Communication
                && GattHelper.uuidStartsWith(uuid, "0000CC09")) {
            handleStatusNotification(value);
        }
    }

    @Override
    public void onGattCharacteristicRead(final @NonNull CommandType command,
                                         final @NonNull BluetoothGattCharacteristic characteristic,
                                         final int status) {
        verboseArgs(state, command, characteristic, status);

        if (state != ConnectStep.Communication)
            return;

        // A successful read stops the timeout. The command then stays open, and from there only
        // notifications update the status.
        if (status == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
            connection.stopCommandTimeout(timeoutRunnable);
            handleStatusNotification(characteristic.getValue());
        } else {
            warn("Error response for reading characteristic: " + status);
            finalizeCommand();
        }
    }

    @Override
    public void onGattDescriptorWrite(final @NonNull CommandType command,
                                       final @NonNull BluetoothGattDescriptor descriptor,
                                       final int status) {
        verboseArgs(state);

        if (state != ConnectStep.Communication)
            return;

        // Only a successful descriptor write leads to the first read, whose reply arrives in
        // onGattCharacteristicRead.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // -----------------------------
            // NG
            // -----------------------------
            warn("Error response for writing descriptor: " + status);
            finalizeCommand();
        } else {
            // -----------------------------
            // OK
            // -----------------------------

            // Read Wifi status characteristic

            boolean ok = readCharacteristicByPrefix("0000CC09");
            if (!ok) {
                warn("Failed to read Wifi status characteristic.");
                finalizeCommand();
            }
        }
    }

    @Override
    public void onGattDisconnected() {
        verboseArgs(state);
        // A disconnect ends the command whatever the step.
        finalizeCommand();
    }

    // Stores the status values parsed from the Camera Status characteristic.
    private void handleStatusNotification(final @NonNull byte[] value) {
        // Fields the parser leaves null are skipped, so a notification that carries only one
        // status keeps the stored value of the other.
        SettingsParser.ParsedFlags flags = SettingsParser.parseFlags(value);
        if (flags.wifiStatus != null) {
            connection.getStorage().setWifiStatus(flags.wifiStatus);
        }
        if (flags.cameraStatus != null) {
            connection.getStorage().setCameraStatus(flags.cameraStatus);
        }
    }
}
