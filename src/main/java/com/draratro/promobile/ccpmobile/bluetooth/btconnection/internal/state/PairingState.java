/*
 * Runs the pairing command: connect, refresh the cache, request an MTU, discover services, find
 * the setup characteristic, register the bond receiver and write INIT_COMMAND_A. If a bond
 * broadcast during Communication shows a fresh transition into BOND_BONDED, the client's
 * operations are reset and the command is written again. A successful write ends with onFinished.
 * A failed write, a disconnect or the 30 second timeout ends with onProgress and a reason. Every
 * end goes through endCommand, which also cancels the disconnect timeout and sets the shared retry
 * step to END.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import app.camera.GlobalData;
import app.camera2.FtpStatusListener;
import app.camera2.StartResult;
import bluetooth.smartphonecontrol.ConnectStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;

public class PairingState extends CommandState {

    private static final Logger logger = LoggerFactory.getLogger(PairingState.class);

    /**
     * Also passed to the base class as the cancel callback.
     */
    protected final FtpStatusListener callback;

    /**
     * Set in onGattServicesDiscovered and reused by onBondingStateChanged to write the pairing
     * command again.
     */
    protected BluetoothGattCharacteristic characteristic;

    public PairingState(CommandManager connection, GattClient bleHelper,
                        FtpStatusListener callback) {
        super(connection, bleHelper, CommandType.Pairing,
                30000, callback);
        this.callback = callback;
    }

    /**
     * Lets subclasses run the same handshake under another command, such as RetryPairing or
     * ContinuousConnection.
     */
    protected PairingState(CommandManager connection, GattClient bleHelper,
                           CommandType command, FtpStatusListener callback) {
        super(connection, bleHelper, command,
                30000, callback);
        this.callback = callback;
    }

    //////////////////////////////
    // helper methods
    //////////////////////////////

    protected void endCommand(boolean isSuccess, StartResult reason) {
        logger.info("commandEnd: " + isSuccess + ", " + reason + ", " + state);

        finalizeCommand();

        bleHelper.cancelDisconnectTimeout();

        // With END stored, RetryPairingState.onCommandTimeout ignores its timeout and
        // RetryPairingState.onEnter arms none, since it arms only on WAIT.
        GlobalData.putData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryPairingState.RetryStep.END);

        if (isSuccess) {
            callback.onFinished();
        } else {
            callback.onProgress(reason);
        }
    }

    protected boolean writePairingCommand(BluetoothGattCharacteristic characteristics) {
        logger.info("writePairingCommand: " + characteristics + ", " + state);

        // On both call paths the characteristic is non-null: the discovery path checks it first,
        // and the bond path runs only in Communication, which is kept only after a characteristic
        // has been found.
        characteristics.setValue(GattHelper.INIT_COMMAND_A);
        return bleHelper.writeCharacteristic(command, characteristics);
    }

    //////////////////////////////
    // event handlers
    //////////////////////////////

    @Override
    public void onBondingStateChanged(Intent intent) {
        logger.info("onBondingStateChanged: " + intent + ", " + state);

        // Only events in the Communication step are handled.
        if (state == ConnectStep.Finished || state != ConnectStep.Communication) {
            return;
        }

        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
        int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
        logger.info("previous:" + previous + ", current:" + bondState);

        // For example, previous BOND_BONDING and current BOND_BONDED proceed, while BONDED to
        // BONDED, any current state other than bonded, or a missing extra (read as -1) returns
        // early.
        if (bondState != BluetoothDevice.BOND_BONDED || previous == BluetoothDevice.BOND_BONDED) {
            return;
        }

        // The client's operations are reset before the pairing command is written again.
        bleHelper.resetOperations();
        if (!writePairingCommand(characteristic)) {
            logger.error("writeCharacteristic failed");
            endCommand(false, StartResult.CommandFailure);
        }
    }

    @Override
    protected void onCommandTimeout() {
        logger.info("onCommandTimeout: " + state);
        endCommand(false, StartResult.TimeOut);
    }

    @Override
    public void onGattCharacteristicWrite(CommandType cmd,
                                          BluetoothGattCharacteristic characteristics, int status) {
        logger.info("onGattCharacteristicWrite: " + characteristics + ", " + status + ", " + state);

        // Unlike CharacteristicWriteState, any write result before Finished is accepted, whatever
        // the current step.
        if (state == ConnectStep.Finished) {
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            endCommand(true, StartResult.None);
        } else {
            logger.error("characteristic write failed");
            endCommand(false, StartResult.CommandFailure);
        }
    }

    @Override
    public void onGattConnected() {
        logger.info("onGattConnected: " + state);

        if (state == ConnectStep.Finished || state != ConnectStep.Connect) {
            return;
        }

        bleHelper.refreshGattCache();
        // ChangeMtu is set before the request, so a fast MTU callback passes the step check in
        // onGattMtuChanged.
        state = ConnectStep.ChangeMtu;
        if (!bleHelper.requestMtu()) {
            logger.info("could not change MTU");
            state = ConnectStep.DiscoverServices;
            // Falls back to service discovery directly when the MTU request cannot be issued.
            bleHelper.discoverServices();
        }
    }

    @Override
    public void onGattConnectionError() {
        logger.info("onGattConnectionError: " + state);
        if (state == ConnectStep.Finished) {
            return;
        }

        state = ConnectStep.Connect;
        bleHelper.connect(false);
    }

    @Override
    public void onGattDisconnected() {
        logger.info("onGattDisconnected: " + state);
        // There is no step check here: a disconnect always ends pairing with CommandFailure.
        endCommand(false, StartResult.CommandFailure);
    }

    @Override
    public void onGattMtuChanged(int mtu, int status) {
        logger.info("onGattMtuChanged: " + mtu + ", " + status + ", " + state);

        if (state == ConnectStep.Finished || state != ConnectStep.ChangeMtu) {
            return;
        }

        // Only GATT_FAILURE is logged; any status moves on to service discovery.
        if (BluetoothGatt.GATT_FAILURE == status) {
            logger.info("mtu change failed");
        }

        state = ConnectStep.DiscoverServices;
        bleHelper.discoverServices();
    }

    @Override
    public void onGattServicesDiscovered(int status) {
        logger.info("onGattServicesDiscovered: " + status + ", " + state);

        if (state == ConnectStep.Finished || state != ConnectStep.DiscoverServices) {
            return;
        }

        // Communication is set before the lookup; if no characteristic is found, endCommand
        // immediately moves the state on to Finished.
        state = ConnectStep.Communication;
        characteristic = GattHelper.findSetupCharacteristic(bleHelper);
        if (characteristic == null) {
            logger.error("no available characteristics");
            endCommand(false, StartResult.CommandFailure);
            return;
        }

        // The bond receiver is registered before the first pairing write.
        connection.registerBondReceiver();
        if (!writePairingCommand(characteristic)) {
            logger.error("writeCharacteristic failed");
            endCommand(false, StartResult.CommandFailure);
        }
    }
}
