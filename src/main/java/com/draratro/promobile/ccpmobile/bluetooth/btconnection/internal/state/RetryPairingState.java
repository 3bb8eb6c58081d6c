/*
 * Retries pairing under the RetryPairing command, sharing one timeout across attempts through the
 * GlobalData key BLE_RETRY_PAIRING_TIMEOUT_START, which holds a RetryStep. onEnter arms a 30
 * second timeout only when the stored step is WAIT or unset, and then stores START. Each
 * disconnect resets the command, asks CameraCommandManager to retry pairing with the same device
 * and callback, and schedules a disconnect timeout. A successful write while the step is START
 * hands ContinuousConnection to GettingCameraDeviceInfoState; a failed write reports
 * CommandFailure. Both outcomes store END.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.camera.GlobalData;
import app.camera2.CameraCommandManager;
import app.camera2.FtpStatusListener;
import app.camera2.StartResult;
import bluetooth.smartphonecontrol.ConnectStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State to retry a pairing.
 */
public class RetryPairingState extends PairingState {

    /**
     * WAIT means no retry timeout is armed yet, START means the shared timeout is running, and END
     * means the retry flow is over. END is set here or by PairingState.endCommand.
     */
    public enum RetryStep {
        WAIT,
        START,
        END
    }

    private static final Logger logger = LoggerFactory.getLogger(RetryPairingState.class);

    public RetryPairingState(CommandManager connection, GattClient bleHelper,
            FtpStatusListener callback) {
        super(connection, bleHelper, CommandType.RetryPairing, callback);
    }

    @Override
    protected void onCommandTimeout() {
        logger.info("onCommandTimeout: " + state);

        // Defaults to START when nothing is stored, so a timeout still ends the command; when END
        // is stored, the timeout does nothing.
        RetryStep retryStep = (RetryStep) GlobalData
                .getData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryStep.START);
        if (retryStep == RetryStep.START) {
            endCommand(false, StartResult.TimeOut);
        }
    }

    @Override
    public boolean onEnter() {
        logger.info("onEnter: " + state);
        if (state == ConnectStep.Finished) {
            return true;
        }

        RetryStep retryStep = (RetryStep) GlobalData
                .getData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryStep.WAIT);
        // For example, a first entry reads WAIT, arms the timeout and stores START. A later entry
        // after a disconnect reads START and arms nothing, so only the first timeout applies.
        if (retryStep == RetryStep.WAIT) {
            connection.startCommandTimeout(timeoutRunnable, 30000L);
            GlobalData.putData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryStep.START);
        }
        state = ConnectStep.Connect;
        return connection.connect();
    }

    @Override
    public void onGattCharacteristicWrite(CommandType cmd,
            BluetoothGattCharacteristic characteristics, int status) {

        logger.info("onGattCharacteristicWrite: "
                + characteristics + ", " + status + ", " + state);

        // Write results in any other step are ignored.
        if (state == ConnectStep.Communication) {
            RetryStep retryStep = (RetryStep) GlobalData
                    .getData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryStep.START);

            // The timeout is stopped and Finished set before branching. A successful write seen
            // while the step is not START therefore finishes silently, with no callback.
            connection.stopCommandTimeout(timeoutRunnable);
            state = ConnectStep.Finished;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (retryStep == RetryStep.START) {
                    logger.info("RetryPairingState succeeded. Command: " + command);
                    connection.replaceState(CommandType.ContinuousConnection,
                            new GettingCameraDeviceInfoState(connection, bleHelper));
                    // Two command slots are updated: ContinuousConnection gets the next state,
                    // while RetryPairing is reset.
                    connection.resetState(command);
                    bleHelper.cancelDisconnectTimeout();
                    GlobalData.putData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryStep.END);
                    callback.onFinished();
                }
            } else {
                logger.error("Error response for writing characteristic: " + status);
                connection.resetState(command);
                bleHelper.cancelDisconnectTimeout();
                GlobalData.putData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryStep.END);
                callback.onProgress(StartResult.CommandFailure);
            }
        }
    }


    @Override
    public void onGattDisconnected() {
        logger.info("onGattDisconnected: " + state);

        // Reset the command and start another pairing attempt.
        connection.resetState(command);
        state = ConnectStep.Finished;
        // The retry reuses the manager's current device and the same callback. The disconnect
        // timeout scheduled next is cancelled by the success and failure write paths.
        CameraCommandManager.getInstance()
                .retryPairing(connection.getCurrentDevice(), callback);
        bleHelper.scheduleDisconnectTimeout();
    }
}
