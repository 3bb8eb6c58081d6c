/*
 * Abstract base for the per-command states of a GATT state machine driven by a CommandManager.
 * Each state holds the manager, the GATT client, the command it serves and a ConnectStep progress
 * value that starts at Idle. The manager enters a state with onEnter, which may arm a timeout
 * whose runnable calls onCommandTimeout. GATT, bond and location events then arrive at handlers
 * that here only log. finalizeCommand stops the timeout, resets the command in the manager and
 * marks the state Finished. The protected read, write and notification helpers return false
 * without issuing a request when a characteristic or descriptor is missing.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.location.Location;

import java.util.UUID;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import app.bluetooth.camera.Refreshable;
import bluetooth.smartphonecontrol.ConnectStep;
import static app.util.Logger2.verboseArgs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CommandState {

    private static final Logger logger = LoggerFactory.getLogger(CommandState.class);

    protected final CommandManager connection;
    protected final GattClient bleHelper;
    protected final CommandType command;
    /**
     * A single runnable per state, so the object given to startCommandTimeout is the same one
     * later given to stopCommandTimeout to cancel it.
     */
    protected final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onCommandTimeout();
        }
    };

    /**
     * A value of zero or less means onEnter starts no timeout.
     */
    private final int timeoutMillis;

    /**
     * Called by onCancel after finalizeCommand has reset the command.
     */
    private final Refreshable cancelCallback;

    /**
     * Subclasses compare this value before acting, so that out-of-order or late GATT callbacks are
     * ignored. Finished means the state takes no further action.
     */
    protected ConnectStep state = ConnectStep.Idle;

    /**
     * timeoutMillis is in milliseconds; for example, PairingState passes 30000, and onEnter then
     * arms a 30 second timeout.
     */
    public CommandState(CommandManager connection, GattClient bleHelper,
                        CommandType command, int timeoutMillis,
                        Refreshable cancelCallback) {
        this.connection = connection;
        this.bleHelper = bleHelper;
        this.command = command;
        this.timeoutMillis = timeoutMillis;
        this.cancelCallback = cancelCallback;
    }

    /**
     * Uses no timeout and a cancel callback that only logs, so onCancel can always call it.
     */
    public CommandState(CommandManager connection, GattClient bleHelper, CommandType command) {
        this(connection, bleHelper, command, 0, new Refreshable() {
            @Override
            public void onCancel() {
                logger.info("Callback for cancellation is not set.");
            }
        });
    }

    /**
     * Enabling or disabling takes two steps: the client-side setCharacteristicNotification, then a
     * write of the client configuration descriptor. The method returns false at the first step
     * that fails, and otherwise returns the result of the descriptor write request.
     */
    private boolean setNotification(BluetoothGattCharacteristic characteristics, boolean isEnabled) {
        if (characteristics == null) {
            logger.error("characteristics for notification is null.");
            return false;
        }

        if (!bleHelper.setCharacteristicNotification(characteristics, isEnabled)) {
            logger.error("Failed to set characteristic notification.");
            return false;
        }

        BluetoothGattDescriptor descriptor = GattHelper.getClientConfigDescriptor(characteristics);
        if (descriptor == null) {
            logger.error("Failed to get descriptor for notification.");
            return false;
        }

        if (isEnabled) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }

        // The descriptor write is tagged with this state's command.
        return bleHelper.writeDescriptor(command, descriptor);
    }


    /**
     * The timeout is stopped before the command is reset, so it cannot fire against a command that
     * has already been cleared. Subclasses call this on their terminal paths.
     */
    protected void finalizeCommand() {
        logger.info("commandFinalize:{}, command:{}", state, command);
        connection.stopCommandTimeout(timeoutRunnable);
        connection.resetState(command);
        state = ConnectStep.Finished;
    }

    public void onBondingStateChanged(Intent intent) {
        logger.info("onBondingStateChanged: " + intent);
    }

    /**
     * Cancels the current command.
     * Call finalizeCommand() and cancelCallback.onCancel() .
     */
    public void onCancel() {
        // The command is finalized before the callback runs, so the callback observes an already
        // reset, Finished state.
        verboseArgs(state);
        finalizeCommand();
        cancelCallback.onCancel();
    }

    /**
     * This method is externally called when cancelled.
     */
    public void cancel() {
        verboseArgs(state);
        onCancel();
    }

    protected void onCommandTimeout() {
        logger.info("onCommandTimeout: " + state);
    }

    //////////////////////////////
    // bluetooth event related
    //////////////////////////////

    public boolean onEnter() {
        logger.info("onEnter: " + state);

        // Re-entering a finished state reports success without reconnecting or arming a timeout.
        if (state == ConnectStep.Finished) {
            return true;
        }

        // The two-argument constructor and ConnectState pass 0, so those states get no timeout
        // here.
        if (timeoutMillis > 0) {
            connection.startCommandTimeout(timeoutRunnable, timeoutMillis);
        }

        // Connect is set before connect() is called, because subclasses only act on
        // onGattConnected while in Connect.
        state = ConnectStep.Connect;
        // Returns the manager's connect result. A false result leaves the state at Connect, and
        // any timeout already armed stays armed.
        return connection.connect();
    }

    public void onCharacteristicChanged(byte[] data, UUID uuid) {
        verboseArgs(state);
    }

    public void onGattCharacteristicRead(CommandType cmd, BluetoothGattCharacteristic characteristics, int status) {
        verboseArgs(state);
    }

    public void onGattCharacteristicWrite(CommandType cmd, BluetoothGattCharacteristic characteristics, int status) {
        verboseArgs(state);
    }

    public void onGattConnected() {
        verboseArgs(state);
    }

    public void onGattConnectionError() {
        verboseArgs(state);
    }

    public void onGattDescriptorRead(CommandType cmd, BluetoothGattDescriptor descriptor, int status) {
        verboseArgs(state);
    }

    public void onGattDescriptorWrite(CommandType cmd, BluetoothGattDescriptor descriptor, int status) {
        verboseArgs(state);
    }

    public void onGattDisconnected() {
        verboseArgs(state);
    }

    public void onGattMtuChanged(int mtu, int status) {
        verboseArgs(state);
    }

    public void onGattServicesDiscovered(int status) {
        verboseArgs(state);
    }
    public void onLocationChanged(Location location) {
        verboseArgs(state);
    }

    public void onReset() {
        verboseArgs(state);
    }

    //////////////////////////////
    // helper methods for sub classes
    //////////////////////////////


    protected final boolean readCharacteristicByPrefix(String uuidPrefix) {

        // Looks the characteristic up with findCharacteristicCC, whereas the location and write
        // helpers below use findCharacteristicDD.
        logger.info("uuidPrefix: " + uuidPrefix);

        BluetoothGattCharacteristic characteristics = GattHelper
                .findCharacteristicCC(bleHelper, uuidPrefix);
        if (characteristics == null) {
            logger.error("Failed to find camera characteristic for " + uuidPrefix);
            return false;
        }

        return bleHelper.readCharacteristic(command, characteristics);

    }


    /**
     * Issues the read under this state's command. It returns false, with an error log, when no
     * characteristic matches the prefix.
     */
    protected final boolean readLocationCharacteristic(String uuidPrefix) {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicDD(bleHelper, uuidPrefix);
        if (characteristic == null) {
            logger.error("Failed to find location characteristic for " + uuidPrefix);
            return false;
        }

        return bleHelper.readCharacteristic(command, characteristic);
    }

    protected final boolean disableNotification(BluetoothGattCharacteristic characteristics) {
        return setNotification(characteristics, false);
    }

    protected final boolean enableNotification(BluetoothGattCharacteristic characteristics) {
        return setNotification(characteristics, true);
    }


    /**
     * Returns false without logging when no characteristic matches. Otherwise the value is stored
     * on the characteristic object and then written under this state's command.
     */
    protected final boolean writeCharacteristic(String uuid, byte[] value) {
        BluetoothGattCharacteristic characteristicForWrite = GattHelper.findCharacteristicDD(bleHelper, uuid);
        if (characteristicForWrite == null) {
            return false;
        }

        characteristicForWrite.setValue(value);
        return bleHelper.writeCharacteristic(command, characteristicForWrite);
    }
}
