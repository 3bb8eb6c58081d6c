/*
 * After connection, reads the camera's supported-feature characteristic once, stores the parsed
 * list in the manager's storage and hands over to CameraStatusState. onEnter arms a fixed 30
 * second timeout, moves straight to Communication without connecting, and issues the read. If the
 * read cannot be issued, the state moves on immediately. A bad read status, unparsable data, a
 * timeout or a disconnect each finalize the command instead.
 */
package com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import androidx.annotation.Keep;

import java.util.List;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import bluetooth.smartphonecontrol.CameraStatusState;
import bluetooth.smartphonecontrol.ConnectStep;
import camera.response.SettingsParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State to get the camera device information.
 */
public class GettingCameraDeviceInfoState extends CommandState {

    private static final Logger logger = LoggerFactory.getLogger(GettingCameraDeviceInfoState.class);

    /**
     * Guards against storing the support info twice; any read completion after the first is logged
     * and ignored.
     */
    private boolean infoRead = false;

    public GettingCameraDeviceInfoState(CommandManager connection, GattClient bleHelper) {
        super(connection, bleHelper, CommandType.ContinuousConnection);
    }


    private void requestSupportInfo() {
        // If the read cannot be issued, the state advances at once instead of waiting 30 seconds
        // for the timeout.
        if (!readCharacteristicByPrefix("0000CC0D")) {
            setNextState();
        }
    }

    /**
     * Stops the timeout, marks this state Finished and replaces the ContinuousConnection slot with
     * CameraStatusState, without calling resetState.
     */
    @Keep
    private void setNextState() {
        connection.stopCommandTimeout(timeoutRunnable);
        state = ConnectStep.Finished;
        connection.replaceState(CommandType.ContinuousConnection,
                new CameraStatusState(connection, bleHelper));
    }

    @Override
    protected void onCommandTimeout() {
        logger.info("onCommandTimeout: " + state);
        finalizeCommand();
    }

    @Override
    public boolean onEnter() {
        logger.info("onEnter: " + command);
        // Uses its own fixed 30000 ms instead of the base timeout, which is 0 for this state.
        connection.startCommandTimeout(timeoutRunnable, 30000L);
        state = ConnectStep.Communication;
        requestSupportInfo();
        // Returns true even when the read could not be issued, because that case has already
        // advanced to the next state.
        return true;
    }

    @Override
    public void onGattCharacteristicRead(CommandType cmd,
                                         BluetoothGattCharacteristic characteristics,
                                         int status) {
        logger.info("onGattCharacteristicRead: " + state);

        if (state != ConnectStep.Communication) {
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS && characteristics != null) {
            if (!infoRead) {
                // A null result from the parser is treated as invalid data and ends the command.
                List info = SettingsParser.parseSupportedFeatures(characteristics.getValue());
                if (info == null) {
                    logger.error("Camera support info is invalid");
                    finalizeCommand();
                    return;
                } else {
                    connection.getStorage().setSupportInfo(info);
                }
                infoRead = true;
                setNextState();
            } else {
                logger.error("Unexpected characteristic read.");
            }
        } else {
            logger.error("Error response for reading characteristic. status: " + status);
            finalizeCommand();
        }
    }

    @Override
    public void onGattDisconnected() {
        logger.info("onGattDisconnected: " + state);
        finalizeCommand();
    }
}
