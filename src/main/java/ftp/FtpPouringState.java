/*
 * Sends an FTP pouring start or terminate request to a camera over GATT, choosing its path from
 * the operation stored in the PouringParameters container. For POURING_START, onEnter turns on
 * CC21 notifications and waits 15 s. When the enable is confirmed, requireSetting writes a copy of
 * the LED-off template carrying the box number to CC22 and waits 30 s. A successful write of a
 * start request calls finishPouring, which marks this state Finished, switches the container to
 * POURING_TERMINATE and asks the command manager to run SettingFtpPouringDisplayName with the same
 * container and listener. For POURING_TERMINATE, onEnter writes the LED-blink template to CC22 at
 * once, and CC21 notifications during Communication are parsed and checked against the box number.
 */
package ftp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.camera2.BluetoothError;
import app.camera2.CameraErrorCode;
import app.camera2.CommandSuccess;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringOperation;
import app.camera2.PouringParameters;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;
import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.FtpSettingResultInfo;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import camera.response.SettingsParser;
import bluetooth.smartphonecontrol.ConnectStep;
import app.util.HexUtil;

import java.util.Objects;
import java.util.UUID;

public final class FtpPouringState extends CommandState {

    /**
     * Receives the outcome, and finishPouring passes it on to the follow-up command.
     */
    private final ParameterUpdateListener callback;
    /**
     * Shared with the follow-up command; finishPouring changes its operation, so that command runs
     * with POURING_TERMINATE set.
     */
    private final PouringParameters container;
    private final Logger logger = LoggerFactory.getLogger(FtpPouringState.class);

    public FtpPouringState(final CommandManager stateMachine,
                           final GattClient gattAgent,
                           final ParameterUpdateListener callback,
                           final PouringParameters container) {

        super(stateMachine, gattAgent, CommandType.SettingFtpPouringOperation, 30000, callback);
        this.callback = callback;
        this.container = container;
    }

    /**
     * A failure result already stored in the container takes precedence over the error passed in,
     * so the listener sees the earlier failure.
     */
    private void finishWithResult(final BluetoothError result) {
        finalizeCommand();

        final BluetoothError failureResult = container.getFailureResult();
        if (failureResult != null) {
            callback.onSuccess(failureResult);
        } else {
            callback.onSuccess(result);
        }
    }

    private void finishSuccess() {
        finalizeCommand();
        callback.onError(new CommandSuccess());
    }

    /**
     * Stops the timeout and sets Finished first, so later notification and descriptor callbacks on
     * this state are ignored by their Communication checks. It then resets the manager's state for
     * this command type before queuing the next command.
     */
    private void finishPouring() {
        connection.stopCommandTimeout(this.timeoutRunnable);
        state = ConnectStep.Finished;

        connection.resetState(CommandType.SettingFtpPouringOperation);
        // The next command receives this same container and reads the operation as
        // POURING_TERMINATE.
        container.setOperation(PouringOperation.POURING_TERMINATE);
        CommandManager commandManager = this.connection;
        commandManager.executeCommand(
                commandManager.getCurrentDevice(),
                CommandType.SettingFtpPouringDisplayName,
                callback,
                container);
    }

    /**
     * Chooses the CC22 bytes from the container's operation and writes them; returns false when
     * CC22 is missing.
     */
    private boolean requireSetting() {
        final BluetoothGattCharacteristic cha =
                GattHelper.findCharacteristicCC(bleHelper, "0000CC22");
        if (cha == null) {
            logger.info("Failed to get characteristic for auto correction.");
            return false;
        }
        switch (container.getOperation()) {
            case POURING_START: {
                // The shared command template carries the box number at index 3
                byte[] startReqLed = GattHelper.LED_OFF_COMMAND.clone();
                // This writes into a copy, so the box number does not stay in the shared
                // GattHelper.LED_OFF_COMMAND for its later users.
                startReqLed[3] = (byte) container.getBoxNum();
                cha.setValue(startReqLed);
                logger.info("FTP POURING_START: " + container.getBoxNum() + ", " + HexUtil.toHex(cha.getValue()));
            }
            break;
            // The terminate request sends the shared blink template unchanged, with no box number
            // in it.
            case POURING_TERMINATE:
                logger.info("FTP POURING_TERMINATE");
                cha.setValue(GattHelper.LED_BLINK_COMMAND);
                break;
        }
        // The write's status comes back in onGattCharacteristicWrite, which decides whether the
        // start path continues.
        return bleHelper.writeCharacteristic(command, cha);
    }

    @Override
    protected void onCommandTimeout() {
        logger.info(String.valueOf(state));
        finishWithResult(CameraErrorCode.GATT_TIME_OUT);
    }

    @Override
    public boolean onEnter() {
        logger.info(String.valueOf(container.getOperation()));
        // Only a start request needs CC21 notifications set up first; a terminate request is
        // written straight away.
        if (container.getOperation() == PouringOperation.POURING_START) {
            if (!enableNotification(GattHelper.findCharacteristicCC(bleHelper, "0000CC21"))) {
                logger.warn("Failed to enable notification of FTP SETTING");
                finishWithResult(CameraErrorCode.COMMAND_FAILURE);
                return false;
            }

            // This 15 s wait covers the descriptor write; it is stopped and replaced by a 30 s
            // wait once the enable is confirmed.
            connection.startCommandTimeout(timeoutRunnable, 15 * 1000);
            state = ConnectStep.Communication;
            return true;
        } else {
            if (!requireSetting()) {
                logger.warn("requireSetting() failed.");
                finishWithResult(CameraErrorCode.COMMAND_FAILURE);
                return false;
            }
            // With no descriptor step, the 30 s timeout covers the write and any reply directly.
            connection.startCommandTimeout(timeoutRunnable, 30000);
            state = ConnectStep.Communication;
            return true;
        }
    }

    @Override
    public void onCharacteristicChanged(final byte[] charaValues, final UUID charaUuid) {
        logger.info(state + ", " + charaUuid + ", " + HexUtil.toHex(charaValues));
        if (state != ConnectStep.Communication) {
            return;
        }

        if (!GattHelper.uuidStartsWith(charaUuid, "0000CC21")) {
            logger.warn("Not expected UUID : " + charaUuid);
            return;
        }

        FtpSettingResultInfo result = SettingsParser.parseCameraFtpSettings(charaValues);
        // Any CC21 notification ends the wait, whether or not it parses, so the timeout is stopped
        // before the outcome is chosen.
        connection.stopCommandTimeout(timeoutRunnable);

        if (result != null) {
            if (result.isSuccess()) {
                // A success for a different box counts as failure; for example, a request for box
                // 2 answered for box 3 gives COMMAND_FAILURE.
                if (result.getBoxNum() == container.getBoxNum()) {
                    finishSuccess();
                } else {
                    finishWithResult(CameraErrorCode.COMMAND_FAILURE);
                }
            } else {
                // Only StatusError maps to CAMERA_STATUS_ERROR; other reasons and unparseable data
                // (null) both give COMMAND_FAILURE.
                if (result.getReason() == FtpSettingResultInfo.FtpReason.StatusError) {
                    finishWithResult(CameraErrorCode.CAMERA_STATUS_ERROR);
                } else {
                    finishWithResult(CameraErrorCode.COMMAND_FAILURE);
                }
            }
        } else {
            finishWithResult(CameraErrorCode.COMMAND_FAILURE);
        }
    }

    @Override
    public void onGattCharacteristicWrite(CommandType cmdType, BluetoothGattCharacteristic characteristic, int status) {
        logger.info(state + ", " + cmdType + ", " + characteristic + ", " + status);
        // A start request moves on through finishPouring as soon as its write succeeds, without
        // waiting for a CC21 reply. A successful terminate write ends nothing here and waits for a
        // notification or the timeout.
        if (status == 0 && characteristic != null) {
            if (container.getOperation() != PouringOperation.POURING_TERMINATE) {
                finishPouring();
            }
        } else {
            finishWithResult(CameraErrorCode.COMMAND_FAILURE);
        }
    }

    @Override
    public void onGattDescriptorWrite(CommandType cmdType, BluetoothGattDescriptor descriptor, int status) {
        logger.info(state + ", " + cmdType + ", " + descriptor + ", " + status);
        if (state != ConnectStep.Communication) {
            return;
        }

        if (status == 0) {
            connection.stopCommandTimeout(timeoutRunnable);
            // A null descriptor matches neither constant and falls through to the log-only branch.
            if (Objects.equals(descriptor != null ? descriptor.getValue() : null, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                logger.debug("ENABLE_NOTIFICATION_VALUE");
                if (!requireSetting()) {
                    logger.warn("requireSetting() failed.");
                    finishWithResult(CameraErrorCode.COMMAND_FAILURE);
                    return;
                }

                // Replaces the 15 s descriptor wait with 30 s for the command write and its reply.
                connection.startCommandTimeout(timeoutRunnable, 30000);
            } else if (Objects.equals(descriptor != null ? descriptor.getValue() : null, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                logger.debug("DISABLE_NOTIFICATION_VALUE");
            } else {
                logger.info("Error descriptor value : " + (descriptor != null ? descriptor.getValue() : null));
            }
        } else {
            logger.info("Error response for writing descriptor: " + status);
            finishWithResult(CameraErrorCode.COMMAND_FAILURE);
        }
    }

    @Override
    public void onGattDisconnected() {
        logger.info(String.valueOf(state));
        this.finishWithResult(CameraErrorCode.GATT_DISCONNECTED);
    }
}
