/*
 * Takes the camera's location-info lock before location data is sent, unless the device info list
 * reports RXTX support for the stored model and firmware, in which case it hands over straight to
 * LocationInfoSendingState. Otherwise it starts a 30000 ms timeout and enables notifications on
 * the characteristic whose UUID starts with "0000DD01". The descriptor-write completion then
 * triggers a START_COMMAND write to "0000DD30", and the status of that write decides the outcome.
 * On success the command moves on to TransferringLocationInfoWithLockState; any other status ends
 * the command with an error. The shared `state` field gates every callback: Communication while
 * the handshake runs, and Finished after the handover.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.lib.whitelist.GPSLocationSupportType;

import java.util.Arrays;
import java.util.UUID;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import app.bluetooth.rxtx.LocationInfoSendingState;
import app.camera2.PairingResult;
import app.camera2.PouringListener;

import bluetooth.smartphonecontrol.ConnectStep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferringLocationInfoLockingState extends CommandState {
    private static final Logger LOG = LoggerFactory.getLogger(TransferringLocationInfoLockingState.class);

    private final PouringListener callback;

    public TransferringLocationInfoLockingState(CommandManager commandManager, GattClient bleHelper, PouringListener callback) {
        // The same 30000 value is used again as the timeout that onEnter starts.
        super(commandManager, bleHelper, CommandType.SendLocation, 30000, callback);
        this.callback = callback;
    }

    /**
     * Finalizes before notifying the listener. A null error means normal completion through
     * onComplete, and anything else goes through onStatus. Disconnect and reset both pass null, so
     * they count as completion.
     */
    private void endCommand(PairingResult error) {
        LOG.debug("commandEnd error:{}, mGattPhase:{}", error, state);
        finalizeCommand();
        if (error == null) {
            callback.onComplete();
        } else {
            callback.onStatus(error);
        }
    }

    private void startCommunication() {
        // Notification setup completes asynchronously in onGattDescriptorWrite. Moving to
        // Communication is what lets that callback act, and a false result ends the command at
        // once with CommandFailure.
        boolean found = enableNotification(GattHelper.findCharacteristicDD(bleHelper, "0000DD01"));

        if (found) {
            state = ConnectStep.Communication;
        } else {
            endCommand(PairingResult.CommandFailure);
        }
    }

    private void proceedToSendLocation() {
        // Stopped before the handover so that this state's timeout does not fire afterwards and
        // report TimeOut.
        connection.stopCommandTimeout(timeoutRunnable);

        // Finished makes onCharacteristicChanged ignore notifications, and the write callbacks
        // return early if this instance still receives them.
        state = ConnectStep.Finished;
        // The next state gets the same callback, so the listener sees the lock and the transfer as
        // one SendLocation command.
        connection.replaceState(command, new TransferringLocationInfoWithLockState(connection, bleHelper, callback));
    }

    @Override
    public void onCancel() {
        LOG.debug("onCancel mGattPhase:{}", state);
        // Cancel bypasses endCommand, so the listener gets onCancel instead of onComplete or
        // onStatus.
        finalizeCommand();
        callback.onCancel();
    }

    @Override
    protected void onCommandTimeout() {
        LOG.debug("onCommandTimeout mGattPhase:{}", state);
        endCommand(PairingResult.TimeOut);
    }

    @Override
    public boolean onEnter() {
        LOG.debug("onEnter TransferringLocationInfoLockingState mCommand:{}, mGattPhase:{}", command, state);
        // When the stored model and firmware are reported as RXTX, the lock handshake is skipped
        // entirely and no timeout is started here.
        if (DeviceInfoListGetter.getDeviceInfoList().canSendGPSLocation(connection.getStorage().getModelName(), connection.getStorage().getFirmwareVersion()) == GPSLocationSupportType.RXTX) {
            connection.replaceState(command, new LocationInfoSendingState(connection, bleHelper, command, callback));
        } else {
            // The timeout is started before notification setup, so a handshake that never answers
            // ends with TimeOut.
            connection.startCommandTimeout(timeoutRunnable, 30000L);
            startCommunication();
        }
        // Returns true on both paths, including the immediate handover.
        return true;
    }

    @Override
    public void onGattServicesDiscovered(int gattStatus) {
        LOG.debug("onGattServicesDiscovered mGattPhase:{}, status:{}", state, gattStatus);
    }

    @Override
    public void onCharacteristicChanged(byte[] charaValue, UUID uuid) {
        LOG.debug("onGattCharacteristicChanged mGattPhase:{}, charaValues:{}, charaUuid:{}", state, charaValue, uuid);

        if (state == ConnectStep.Finished) {
            // ignore notifications after finalization of command
        } else if (GattHelper.uuidStartsWith(uuid, "0000DD01")) {
            // Only the SETTING_COMMAND_A value on that characteristic ends the command, with
            // OffByCamera; any other value is ignored.
            if (Arrays.equals(charaValue, GattHelper.SETTING_COMMAND_A)) {
                LOG.debug("location transfer disabled on camera");
                endCommand(PairingResult.OffByCamera);
            }
        }
    }

    @Override
    public void onGattCharacteristicWrite(CommandType command, BluetoothGattCharacteristic characteristic, int status) {
        LOG.debug("onGattCharacteristicWrite command:{}, characteristic:{}, status:{}, mGattPhase:{}", command, characteristic, status, state);

        // Write completions that arrive before notifications are set up, or after the handover,
        // are ignored.
        if (state != ConnectStep.Communication) {
            return;
        }

        if (characteristic == null) {
            LOG.debug("characteristic is null");
            endCommand(PairingResult.CommandFailure);
            return;
        }

        // The lock write's status is mapped to the outcome. For example, 0 proceeds to sending,
        // 157 gives Unavailable, 159 gives AlreadyLocked, and 133 falls through to CommandFailure.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            proceedToSendLocation();
        } else if (status == 157) {
            LOG.debug("Location info lock is unavailable.");
            endCommand(PairingResult.Unavailable);
        } else if (status == 159) {
            LOG.debug("Location info is already locked by another device.");
            endCommand(PairingResult.AlreadyLocked);
        } else {
            LOG.debug("Failed to get location info lock. status: " + status);
            endCommand(PairingResult.CommandFailure);
        }
    }

    @Override
    public void onGattDescriptorWrite(CommandType command, BluetoothGattDescriptor descriptor, int status) {
        LOG.debug("onGattDescriptorWrite descriptor:{}, status:{}, mGattPhase:{}", descriptor, status, state);

        // START_COMMAND is written only after notifications are enabled, so a camera "0000DD01"
        // notification can already be received while the lock is pending.
        if (state == ConnectStep.Communication) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LOG.debug("description write failed: " + status);
                endCommand(PairingResult.CommandFailure);
            } else {
                // The outcome of this write arrives in onGattCharacteristicWrite. A false return
                // here ends the command with CommandFailure.
                boolean result = writeCharacteristic("0000DD30", GattHelper.START_COMMAND);
                if (!result) {
                    endCommand(PairingResult.CommandFailure);
                }
            }
        }
    }

    @Override
    public void onGattDisconnected() {
        LOG.debug("onGattDisconnected mGattPhase:{}", state);
        // A disconnect is reported as completion, not as an error.
        endCommand(null);
    }

    @Override
    public void onReset() {
        LOG.debug("onStopLocationTransfer mGattPhase:{}", state);
        // A reset here also ends the command as completed.
        endCommand(null);
    }
}
