/*
 * Sends the smartphone-control auto-correction setting to the camera over Bluetooth and waits for
 * the camera's result notification. onEnter enables notifications on the result characteristic
 * (prefix 0000CC0E), writes ON or OFF to the setting characteristic (prefix 0000CCA3), arms a
 * timeout and moves to Communication. The outcome arrives as a notification parsed by
 * SettingsParser.parseInitialSettings. Every end path goes through notifySuccess or notifyFailure,
 * which disable the notification, finalize the command and then call the FtpResultListener.
 */
package bluetooth.smartphonecontrol;

import static app.util.Assertions.warn;
import static app.util.Logger2.verboseArgs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import androidx.annotation.NonNull;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import app.camera2.CallbackResult;
import app.camera2.OnOffState;
import app.camera2.FtpResultListener;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import app.bluetooth.camera.InitialSettingResultInfo;
import app.bluetooth.camera.SettingKey;

import camera.response.SettingsParser;

import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;

public final class SmartPhoneControlSettingState extends CommandState {
    private final @NonNull FtpResultListener callback;
    /**
     * Chooses which of the two fixed values writeAutoCorrection sends.
     */
    private final @NonNull OnOffState autoCorrection;

    public SmartPhoneControlSettingState(final @NonNull CommandManager stateMachine,
                                         final @NonNull GattClient gattAgent,
                                         final @NonNull FtpResultListener callback,
                                         final @NonNull OnOffState autoCorrection) {
        super(stateMachine, gattAgent, CommandType.SettingSmartPhoneControlSetting, 30000, callback);

        Intrinsics.checkNotNullParameter(stateMachine, "stateMachine");
        Intrinsics.checkNotNullParameter(gattAgent, "gattAgent");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(autoCorrection, "temp");

        this.callback = callback;
        this.autoCorrection = autoCorrection;
    }

    @Override
    public boolean onEnter() {
        // Enable notification of setting result.
        boolean ok = enableNotification();
        // Notifications are turned on before the write. If either step fails, CommandFailure is
        // reported without arming the timeout.
        if (ok) {
            ok = writeAutoCorrection();
            if (ok) {
                connection.startCommandTimeout(timeoutRunnable, 30000L);
                state = ConnectStep.Communication;
            } else {
                notifyFailure(CallbackResult.CommandFailure);
            }
        } else {
            notifyFailure(CallbackResult.CommandFailure);
        }
        return true;
    }

    @Override
    protected void onCommandTimeout() {
        verboseArgs(state);
        notifyFailure(CallbackResult.TimeOut);
    }

    @Override
    public void onCharacteristicChanged(
            final @NonNull byte[] charaValues, final @NonNull UUID charaUuid) {
        Intrinsics.checkNotNullParameter(charaValues, "charaValues");
        Intrinsics.checkNotNullParameter(charaUuid, "charaUuid");

        verboseArgs(state, charaValues, charaUuid);

        // Notifications from other characteristics, and any that arrive before Communication, are
        // ignored.
        if (state == ConnectStep.Communication
                && GattHelper.uuidStartsWith(charaUuid, "0000CC0E")) {
            InitialSettingResultInfo result =
                    SettingsParser.parseInitialSettings(charaValues);
            // A null parse, or a result for another setting, is ignored and the command keeps
            // waiting until a matching result, the timeout or a disconnect.
            if (result != null) {
                if (result.getDataType() == SettingKey.SmartPhoneControlSetting) {
                    // The failure reason is only logged; the listener gets plain CommandFailure.
                    if (result.isSuccess()) {
                        notifySuccess(SettingKey.SmartPhoneControlSetting);
                    } else {
                        warn("Failed reason:" + result.getReason());
                        notifyFailure(CallbackResult.CommandFailure);
                    }
                }
            }
        }
    }

    @Override
    public void onGattCharacteristicWrite(final @NonNull CommandType command,
                                          final @NonNull BluetoothGattCharacteristic characteristic,
                                          final int status) {
        verboseArgs(state, command, characteristic, status);

        // A successful write ends nothing here, since the command waits for the result
        // notification. This callback is not gated on the step, so a failed write reports failure
        // whatever the step.
        if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
            notifyFailure(CallbackResult.CommandFailure);
        }
    }

    @Override
    public void onGattDisconnected() {
        verboseArgs(state);

        // A disconnect is reported as CommandFailure, not as a separate code.
        notifyFailure(CallbackResult.CommandFailure);
    }

    /**
     * The listener is called last, after the notification is disabled and the command finalized.
     * The result of disableNotification is ignored.
     */
    private void notifySuccess(final @NonNull SettingKey key) {
        verboseArgs(key, state);

        disableNotification();
        finalizeCommand();
        callback.onNotify(key);
    }

    /**
     * Shared by every failure path, including the timeout, with the same order as notifySuccess.
     */
    private void notifyFailure(final @NonNull CallbackResult result) {
        verboseArgs(result, state);

        disableNotification();
        finalizeCommand();
        callback.onResult(result);
    }

    private boolean disableNotification() {
        BluetoothGattCharacteristic characteristic =
                GattHelper.findCharacteristicCC(bleHelper, "0000CC0E");

        return disableNotification(characteristic);
    }

    private boolean enableNotification() {
        BluetoothGattCharacteristic characteristic =
                GattHelper.findCharacteristicCC(bleHelper, "0000CC0E");

        return enableNotification(characteristic);
    }

    /**
     * Returns false without writing if the characteristic is missing. Otherwise it returns whether
     * the write was started, and the write reply comes to onGattCharacteristicWrite.
     */
    private boolean writeAutoCorrection() {
        BluetoothGattCharacteristic characteristic =
                GattHelper.findCharacteristicCC(bleHelper, "0000CCA3");
        if (characteristic == null) {
            warn("Failed to get characteristic for auto correction.");
            return false;
        }

        OnOffState temp = autoCorrection;
        byte[] value;
        switch (temp) {
            case ON:
                value = GattHelper.AUTO_CORRECTION_ON_VALUE;
                break;
            case OFF:
                value = GattHelper.AUTO_CORRECTION_OFF_VALUE;
                break;
            default:
                // Any value other than ON or OFF throws instead of writing.
                throw new NoWhenBranchMatchedException();
        }

        characteristic.setValue(value);
        return bleHelper.writeCharacteristic(command, characteristic);
    }
}
