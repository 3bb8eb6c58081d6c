/*
 * Runs the connection sequence for ContinuousConnection: connect, refresh the GATT cache, request
 * an MTU, discover services, then hand over to GettingCameraDeviceInfoState and call onStart.
 * GATT_ERROR notifications are suppressed from onEnter until services are discovered or the state
 * fails. A disconnect or connection error before Finished makes the state reconnect with
 * connect(false) rather than fail. Because timeoutMillis is 0, the base onEnter arms no timeout.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.camera2.CommandListener;
import app.camera2.CommandResult;
import bluetooth.smartphonecontrol.ConnectStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State for connection procedure.
 */
public class ConnectState extends CommandState {
    private static final Logger logger = LoggerFactory.getLogger(ConnectState.class);

    private final CommandListener callback;

    public ConnectState(CommandManager connection, GattClient gattClient,
            boolean isBonded, CommandListener callback) {
        // The listener is passed to the base class as its cancel callback too, so cancel() reaches
        // the same listener through onCancel.
        super(connection, gattClient, CommandType.ContinuousConnection, 0, callback);
        this.callback = callback;
    }

    /**
     * Suppression is lifted first, then the command is finalized, and only then is the failure
     * reported. The listener therefore sees a reset command.
     */
    private void finishWithError(CommandResult error) {
        // Stop suppressing GATT_ERROR notifications
        bleHelper.setSuppressGattErrorNotification(false);

        finalizeCommand();
        callback.onFailure(error);
    }

    //////////////////////////////
    // event handlers
    //////////////////////////////

    @Override
    protected void onCommandTimeout() {
        logger.info("onCommandTimeout: " + state);
        finishWithError(CommandResult.TimeOut);
    }

    @Override
    public boolean onEnter() {
        logger.info("onEnter: RX1-8175 enable suppress GATT_ERROR notification");
        // Start suppressing GATT_ERROR notifications
        bleHelper.setSuppressGattErrorNotification(true);
        return super.onEnter();
    }

    @Override
    public void onGattConnected() {
        logger.info("onGattConnected: " + state);
        if (state != ConnectStep.Connect) {
            return;
        }
        // The cache is refreshed before the MTU request, so the service discovery that follows
        // does not reuse stale cached services.
        bleHelper.refreshGattCache();
        // If the MTU request cannot be issued, the state goes straight to discovery, and it fails
        // only if discovery cannot start either.
        if (bleHelper.requestMtu()) {
            state = ConnectStep.ChangeMtu;
        } else {
            logger.error("could not change MTU");
            if (bleHelper.discoverServices()) {
                state = ConnectStep.DiscoverServices;
            } else {
                finishWithError(CommandResult.CommandFailure);
            }
        }
    }

    @Override
    public void onGattConnectionError() {
        logger.info("onGattConnectionError: " + state);
        if (state == ConnectStep.Finished) {
            return;
        }

        // Moves back to Connect so that the following onGattConnected passes the step check and
        // restarts the sequence.
        state = ConnectStep.Connect;
        bleHelper.connect(false);
    }

    @Override
    public void onGattDisconnected() {
        logger.info("onGattDisconnected: " + state);
        if (state == ConnectStep.Finished) {
            return;
        }

        state = ConnectStep.Connect;
        bleHelper.connect(false);
    }

    @Override
    public void onGattMtuChanged(int mtu, int status) {
        logger.info("onGattMtuChanged: " + mtu + ", " + status + ", " + state);
        // Also accepted in DiscoverServices; in that case discovery is simply requested again.
        if (state != ConnectStep.ChangeMtu && state != ConnectStep.DiscoverServices) {
            return;
        }

        // A failed MTU change is only logged; the sequence continues with the default MTU.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            logger.error("mtu change failed");
        }

        if (bleHelper.discoverServices()) {
            state = ConnectStep.DiscoverServices;
        } else {
            finishWithError(CommandResult.CommandFailure);
        }
    }

    @Override
    public void onGattServicesDiscovered(int status) {
        logger.info("onGattServicesDiscovered: " + status + ", " + state);
        if (state != ConnectStep.DiscoverServices) {
            return;
        }

        // A failed discovery status is logged but still treated as completion of the connect
        // phase.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            logger.error("discover services failed");
        }

        // Stop suppressing GATT_ERROR notifications
        bleHelper.setSuppressGattErrorNotification(false);

        connection.stopCommandTimeout(timeoutRunnable);
        state = ConnectStep.Finished;
        // The next state is installed before onStart, so the listener runs with
        // GettingCameraDeviceInfoState already in place.
        connection.replaceState(CommandType.ContinuousConnection,
                new GettingCameraDeviceInfoState(connection, bleHelper));
        callback.onStart();
    }

}
