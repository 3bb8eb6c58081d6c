/*
 * Releases the location-info lock. On entry it writes RESET_COMMAND to the characteristic whose
 * UUID starts with "0000DD30", then waits up to 30000 ms for that write to complete. A successful
 * write reports the resultOnSuccess chosen by whoever created the state. For example,
 * TransferringLocationInfoWithLockState passes null after a stop, which becomes onComplete, or
 * OffByCamera when the camera turned transfer off. A failed write reports CommandFailure, a
 * timeout reports TimeOut, and a disconnect is reported as completion.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import app.camera2.PairingResult;
import app.camera2.PouringListener;

import bluetooth.smartphonecontrol.ConnectStep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferringLocationInfoUnlockingState extends CommandState {
    private static final Logger LOG = LoggerFactory.getLogger(TransferringLocationInfoUnlockingState.class);

    private final PouringListener callback;
    /**
     * A null value is reported through onComplete. A non-null value goes through onStatus even
     * though the release itself succeeded.
     */
    private final PairingResult resultOnSuccess;

    public TransferringLocationInfoUnlockingState(CommandManager commandManager, GattClient bleHelper, PouringListener callback, PairingResult resultOnSuccess) {
        super(commandManager, bleHelper, CommandType.SendLocation, 30000, callback);
        this.callback = callback;
        this.resultOnSuccess = resultOnSuccess;
    }

    private void endCommand(PairingResult error) {
        LOG.debug("commandEnd error:{}, mGattPhase:{}", error, state);
        finalizeCommand();
        if (error == null) {
            callback.onComplete();
        } else {
            callback.onStatus(error);
        }
    }

    @Override
    protected void onCommandTimeout() {
        LOG.debug("onCommandTimeout mGattPhase:{}", state);
        endCommand(PairingResult.TimeOut);
    }

    @Override
    public boolean onEnter() {
        LOG.debug("onEnter TransferringLocationInfoUnlockingState mCommand:{}, mGattPhase:{}", command, state);
        // The release is written immediately on entry, with no notification setup first.
        boolean result = writeCharacteristic("0000DD30", GattHelper.RESET_COMMAND);

        // Communication and the timeout are set only once the write has started. If it fails to
        // start, state never reaches Communication, so later write callbacks are ignored.
        if (result) {
            state = ConnectStep.Communication;
            connection.startCommandTimeout(timeoutRunnable, 30000L);
        } else {
            endCommand(PairingResult.CommandFailure);
        }
        return true;
    }

    @Override
    public void onGattCharacteristicWrite(CommandType command, BluetoothGattCharacteristic characteristic, int status) {
        LOG.debug("onGattCharacteristicWrite command:{}, characteristic:{}, status:{}, mGattPhase:{}", command, characteristic, status, state);

        if (state != ConnectStep.Communication) {
            return;
        }

        // Only the release write to "0000DD30" is taken as the result; a completion left over
        // from an earlier write to another characteristic is ignored.
        if (!GattHelper.uuidStartsWith(characteristic.getUuid(), "0000DD30")) {
            return;
        }
        // For example, status 0 reports resultOnSuccess, while any non-zero status such as 133
        // reports CommandFailure.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LOG.debug("Failed to release location info lock. status: " + status);
            endCommand(PairingResult.CommandFailure);
        } else {
            LOG.debug("Released lock for location info.");
            endCommand(resultOnSuccess);
        }
    }

    @Override
    public void onGattDisconnected() {
        LOG.debug("onGattDisconnected mGattPhase:{}", state);
        // Reported as completion even when the release write has not been confirmed.
        endCommand(null);
    }
}
