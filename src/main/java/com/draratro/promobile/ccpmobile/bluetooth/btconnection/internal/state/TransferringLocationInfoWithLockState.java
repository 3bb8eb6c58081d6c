/*
 * Sends location updates to the camera while the location-info lock is held. onEnter writes
 * CONFIRM_COMMAND to "0000DD31", and a successful completion of that write leads to a read of
 * "0000DD21". The read result selects Timezone when flag bit two is set, stops the timeout, and
 * reports the current device through onDeviceFound. After that, each onLocationChanged builds a
 * payload and writes it to "0000DD11", and the completions of those writes are only logged. Both a
 * stop, through onReset writing STOP_COMMAND, and a camera SETTING_COMMAND_A notification hand
 * over to TransferringLocationInfoUnlockingState. The settingValue field ties these paths together
 * by recording the last value written.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.location.Location;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import java.util.Arrays;
import java.util.UUID;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import app.camera2.BleCameraUtils;
import app.camera2.PairingResult;
import app.camera2.PouringListener;
import app.camera2.TimezoneSetting;
import app.util.HexUtil;

import bluetooth.smartphonecontrol.ConnectStep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferringLocationInfoWithLockState extends CommandState {
    private static final Logger LOG = LoggerFactory.getLogger(TransferringLocationInfoWithLockState.class);

    private final PouringListener callback;
    /**
     * Stays None unless the "0000DD21" read sets the flag bit. It is passed to buildCameraPayload
     * for each location.
     */
    private TimezoneSetting locationSetting = TimezoneSetting.None;
    /**
     * Holds CONFIRM_COMMAND after onEnter, the latest payload after each location update, and
     * STOP_COMMAND after onReset. A "0000DD31" completion compares it with CONFIRM_COMMAND to
     * choose between reading and unlocking.
     */
    private byte[] settingValue = GattHelper.STOP_COMMAND;

    /**
     * Set before each location write and cleared by the next completion that is not for
     * "0000DD31". It lets a null-characteristic completion of a location write be logged instead
     * of ending the command.
     */
    private boolean locationWritePending = false;

    public TransferringLocationInfoWithLockState(CommandManager commandManager, GattClient bleHelper, PouringListener callback) {
        super(commandManager, bleHelper, CommandType.SendLocation, 30000, callback);
        this.callback = callback;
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

    private void transitionToUnlocking(PairingResult result) {
        // The timeout is stopped and Finished is set before the handover, so this state neither
        // times out nor reacts to further notifications.
        connection.stopCommandTimeout(timeoutRunnable);

        state = ConnectStep.Finished;
        // The unlocking state reports this result once the lock is released, with null becoming
        // onComplete.
        connection.replaceState(command, new TransferringLocationInfoUnlockingState(connection, bleHelper, callback, result));
    }

    @Override
    protected void onCommandTimeout() {
        LOG.debug("onCommandTimeout mGattPhase:{}", state);
        endCommand(PairingResult.TimeOut);
    }

    @Override
    public boolean onEnter() {
        LOG.debug("onEnter TransferringLocationInfoWithLockState mCommand:{}, mGattPhase:{}", command, state);
        // Assigned before the write so that its completion sees CONFIRM_COMMAND and moves on to
        // the read.
        settingValue = GattHelper.CONFIRM_COMMAND;
        boolean result = writeCharacteristic("0000DD31", settingValue);

        if (result) {
            state = ConnectStep.Communication;
            connection.startCommandTimeout(timeoutRunnable, 30000L);
        } else {
            endCommand(PairingResult.CommandFailure);
        }
        return true;
    }

    @Override
    public void onCharacteristicChanged(byte[] charaValue, UUID uuid) {
        LOG.debug("onGattCharacteristicChanged mGattPhase:{}, charaValues:{}, charaUuid:{}", state, charaValue, uuid);

        if (state == ConnectStep.Finished) {
            // ignore notifications after finalization of command
        } else if (GattHelper.uuidStartsWith(uuid, "0000DD01")) {
            if (Arrays.equals(charaValue, GattHelper.SETTING_COMMAND_A)) {
                LOG.debug("location transfer disabled on camera");
                // The lock is released first, and OffByCamera is reported only after the release
                // write succeeds.
                transitionToUnlocking(PairingResult.OffByCamera);
            }
        }
    }

    @Override
    public void onGattCharacteristicWrite(CommandType command, BluetoothGattCharacteristic characteristic, int status) {
        LOG.debug("onGattCharacteristicWrite characteristic:{}, status:{}, mGattPhase:{}", characteristic, status, state);

        if (state != ConnectStep.Communication) {
            return;
        }

        // With a location write pending, a null characteristic counts only as that write failing,
        // and the transfer continues; otherwise the command ends with CommandFailure.
        if (characteristic == null) {
            if (locationWritePending) {
                locationWritePending = false;
                LOG.debug("send location failure (characteristic is null) {}", status);
                return;
            }
            LOG.debug("characteristic is null");
            endCommand(PairingResult.CommandFailure);
            return;
        }

        // Any completion outside "0000DD31" is taken as a location write result. It is only
        // logged, so one failed fix does not stop the transfer.
        if (!GattHelper.uuidStartsWith(characteristic.getUuid(), "0000DD31")) {
            locationWritePending = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LOG.debug("send location success");
            } else {
                LOG.debug("send location failure {}", status);
            }
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            LOG.debug("Failed to write location info setting. status: " + status);
            endCommand(PairingResult.CommandFailure);
        } else {
            // For example, after onReset settingValue is STOP_COMMAND, so a successful write
            // unlocks with null. After onEnter it equals CONFIRM_COMMAND, so the read follows
            // instead.
            if (!Arrays.equals(settingValue, GattHelper.CONFIRM_COMMAND)) {
                transitionToUnlocking(null);
            } else {
                // The read result arrives in onGattCharacteristicRead.
                boolean result = readLocationCharacteristic("0000DD21");

                if (!result) {
                    endCommand(PairingResult.CommandFailure);
                }
            }
        }
    }

    @Override
    public void onGattCharacteristicRead(CommandType command, BluetoothGattCharacteristic characteristic, int status) {
        LOG.debug("onGattCharacteristicRead command:{}, characteristic:{}, status:{}, mGattPhase:{}", command, characteristic, status, state);

        if (state != ConnectStep.Communication) {
            return;
        }

        if (characteristic == null) {
            LOG.debug("characteristic is null");
            endCommand(PairingResult.CommandFailure);
            return;
        }

        // Reads of other characteristics are ignored.
        if (!GattHelper.uuidStartsWith(characteristic.getUuid(), "0000DD21")) {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            LOG.debug("characteristic read failed. status: " + status);
            endCommand(PairingResult.CommandFailure);
            return;
        }

        if (GattHelper.hasFlagBitTwo(characteristic.getValue())) {
            this.locationSetting = TimezoneSetting.Timezone;
        }

        // From here on there is no deadline while location updates flow.
        connection.stopCommandTimeout(timeoutRunnable);
        callback.onDeviceFound(connection.getCurrentDevice());
    }

    @Override
    public void onGattDisconnected() {
        LOG.debug("onGattDisconnected mGattPhase:{}", state);
        // Unlike the locking and unlocking states, a disconnect here reports CommandFailure.
        endCommand(PairingResult.CommandFailure);
    }

    @Override
    public void onLocationChanged(Location location) {
        LOG.debug("onLocationUpdated location:{}, mGattPhase:{}", location, state);
        // Communication is set in onEnter, so updates that arrive before the "0000DD21" read
        // completes are already written, using locationSetting None.
        if (state != ConnectStep.Communication) {
            return;
        }

        settingValue = BleCameraUtils.buildCameraPayload(location, locationSetting);

        LOG.debug("writingCharaValue:{}", HexUtil.toHex(settingValue));
        // Set before the write so that its completion can be recognised as a location write.
        locationWritePending = true;
        writeCharacteristic("0000DD11", settingValue);

        // GPS status is reported only when camera GPS is enabled and the location is non-null. For
        // example, an accuracy of 150 gives lowAccuracy, while 42.5 gives send.
        if (BaseApplication.getInstance().getCameraModel().isCameraGpsEnable()) {
            LocationHandler lh = (LocationHandler) BaseApplication.getInstance().getFeatureProvider(BaseApplication.ScreenType.HOME).provideFeature(FeatureProvider.Feature.LOCATION);
            LOG.debug("onLocationUpdated: accuracy={}", location == null ? "null" : location.getAccuracy());

            if (location != null) {
                if (location.getAccuracy() >= 100f) {
                    lh.notifyGpsStatus(LocationHandler.GpsStatus.lowAccuracy);
                } else {
                    lh.notifyGpsStatus(LocationHandler.GpsStatus.send);
                }
            }
        }
    }

    @Override
    public void onReset() {
        LOG.debug("onStopLocationTransfer mGattPhase:{}", state);
        // STOP_COMMAND no longer equals CONFIRM_COMMAND, so this write's successful completion
        // hands over to unlocking with null.
        settingValue = GattHelper.STOP_COMMAND;
        boolean result = writeCharacteristic("0000DD31", settingValue);

        if (!result) {
            // If the stop write cannot start, the command ends directly with CommandFailure,
            // without passing through the unlocking state.
            endCommand(PairingResult.CommandFailure);
        }
    }
}
