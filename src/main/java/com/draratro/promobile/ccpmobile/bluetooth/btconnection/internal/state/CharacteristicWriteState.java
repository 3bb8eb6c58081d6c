/*
 * A pairing-family state bound to the ContinuousConnection command that waits for the result of a
 * single characteristic write. It inherits PairingState's 30 second timeout and its connect and
 * service-discovery handling. When a write completes during Communication, it stops the timeout
 * and marks itself Finished. On success it hands ContinuousConnection over to
 * GettingCameraDeviceInfoState and reports onFinished; on failure it resets the command and
 * reports CommandFailure through onProgress.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.camera2.FtpStatusListener;
import app.camera2.StartResult;
import bluetooth.smartphonecontrol.ConnectStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State for writing to a characteristic.
 */
public class CharacteristicWriteState extends PairingState {

    private static final Logger logger = LoggerFactory.getLogger(CharacteristicWriteState.class);

    public CharacteristicWriteState(CommandManager connection, GattClient bleHelper,
            FtpStatusListener callback) {
        super(connection, bleHelper, CommandType.ContinuousConnection, callback);
    }

    @Override
    public void onGattCharacteristicWrite(CommandType cmd,
            BluetoothGattCharacteristic characteristics, int status) {

        logger.info("onGattCharacteristicWrite: "
                + characteristics + ", " + status + ", " + state);

        // Write results that arrive before the handshake reaches Communication, or after Finished,
        // are ignored, so only one completion is acted on.
        if (state != ConnectStep.Communication) {
            return;
        }

        connection.stopCommandTimeout(timeoutRunnable);
        // Finished is set before any callback runs, so events delivered during or after the
        // callbacks are dropped by the guard above.
        state = ConnectStep.Finished;

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // On success the command slot is replaced with the next state rather than reset, so
            // the connection carries on with reading device info.
            connection.replaceState(CommandType.ContinuousConnection,
                    new GettingCameraDeviceInfoState(connection, bleHelper));
            callback.onFinished();
        } else {
            logger.error("Error response for writing characteristic: " + status);
            connection.resetState(command);
            callback.onProgress(StartResult.CommandFailure);
        }
    }

}
