/*
 * Runs one FTP on/off setting exchange with a camera over Bluetooth GATT, as a state inside a
 * command state machine. onEnter asks for notifications on the CC61 characteristic and arms a 15 s
 * timeout. When the descriptor write confirming that comes back, onGattDescriptorWrite writes the
 * seven-byte command from createCommandBytes to CC62 and re-arms the timeout for 30 s. The
 * camera's reply arrives as a CC61 notification, which onCharacteristicChanged parses into success
 * or an error code. Every ending (reply, timeout, failed write, failed descriptor write or
 * disconnect) goes through finishWithResult or finishSuccess, which turn CC61 notifications off,
 * finalize the command and notify the listener.
 */
package ftp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.collections.CollectionsKt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.camera2.BluetoothError;
import app.camera2.CameraErrorCode;
import app.camera2.CommandSuccess;
import app.camera2.FtpParameters;
import app.camera2.ParameterUpdateListener;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;
import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import camera.response.ResultParser;
import bluetooth.smartphonecontrol.ConnectStep;
import app.util.HexUtil;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * FTP setting ON or OFF state.
 */
public final class FtpOnOffState extends CommandState {

    /**
     * Receives the final outcome; the same object is also handed to the superclass constructor.
     */
    private final ParameterUpdateListener callback;
    /**
     * Supplies the on/off code, connect method and box number for the payload, and receives the
     * failure result when the command ends with an error.
     */
    private final FtpParameters container;
    private final Logger logger = LoggerFactory.getLogger(FtpOnOffState.class);

    public FtpOnOffState(final CommandManager stateMachine, final GattClient gattAgent,
                         final ParameterUpdateListener callback,
                         final FtpParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpOnOff, 30000, callback);
        this.callback = callback;
        this.container = container;
    }

    /**
     * Stores the error in the container before anything else, then tears down notifications and
     * the command, and only then notifies the listener, so the listener sees the state already
     * finished.
     */
    private void finishWithResult(final BluetoothError result) {
        container.setFailureResult(result);
        enableOnOffNotification();
        finalizeCommand();
        callback.onSuccess(result);
    }

    /**
     * Same teardown order as finishWithResult, but the container's failure result is left
     * untouched.
     */
    private void finishSuccess() {
        enableOnOffNotification();
        finalizeCommand();
        callback.onError(new CommandSuccess());
    }

    /**
     * Produces 0x00, 0x05, 0x00, 0x00, the on/off code, the connect-method code and the box
     * number, in that order. For box number 3 the last byte is 0x03; every value is cast to byte,
     * so a box number of 257 would be sent as 0x01.
     */
    private byte[] createCommandBytes() {
        final byte[] command;
        byte code = (byte) container.getBoxNum();
        // Fixed header bytes, then on/off, connect method and box number
        List<Byte> byteList = CollectionsKt.mutableListOf(new Byte[]{0x00});
        byteList.add((byte) 0x05);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) container.getFtpOnOff().getCode());
        byteList.add((byte) container.getFtpConnectMethod().getCode());
        byteList.add(code);

        logger.info("createCommand ByteArray: " + byteList);
        command = CollectionsKt.toByteArray(byteList);
        return command;
    }

    /**
     * Turns notifications off on CC61 and returns whether disableNotification accepted the
     * request; both finish methods call it so no further replies are pushed after the command
     * ends.
     */
    private boolean enableOnOffNotification() {
        final BluetoothGattCharacteristic cha = GattHelper.findCharacteristicCC(bleHelper, "0000CC61");
        return disableNotification(cha);
    }

    /**
     * Returns false without writing when CC62 cannot be found, which the caller turns into
     * COMMAND_FAILURE.
     */
    private boolean requireSetting() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(bleHelper, "0000CC62");
        if (characteristic == null) {
            this.logger.info("Failed to get characteristic for auto correction.");
            return false;
        } else {
            byte[] ledCommand = createCommandBytes();
            characteristic.setValue(ledCommand);
            // The outcome of the write itself is checked later in onGattCharacteristicWrite, where
            // a non-zero status ends the command.
            return this.bleHelper.writeCharacteristic(this.command, characteristic);
        }
    }

    @Override
    protected void onCommandTimeout() {
        logger.info("onCommandTimeout: " + this.state);
        this.finishWithResult(CameraErrorCode.GATT_TIME_OUT);
    }

    @Override
    public boolean onEnter() {
        logger.info("onEnter: " + this.command);
        // Notifications must be on before the command is written, or the CC61 reply would not
        // arrive; the write itself waits for the descriptor confirmation.
        if (!this.enableNotification(GattHelper.findCharacteristicCC(this.bleHelper, "0000CC61"))) {
            logger.warn("Failed to enable notification of FTP ON/OFF");
            this.finishWithResult(CameraErrorCode.COMMAND_FAILURE);
            return false;
        } else {
            // This 15 s timeout covers only the descriptor write; setting Communication is what
            // lets the callbacks below act.
            this.connection.startCommandTimeout(this.timeoutRunnable, 15000L);
            this.state = ConnectStep.Communication;
            return true;
        }
    }

    @Override
    public void onCharacteristicChanged(byte[] charaValues, UUID charaUuid) {
        logger.info("onGattCharacteristicChanged: " + this.state + ", " + charaUuid + ", " + HexUtil.toHex(charaValues));
        // Notifications arriving outside the Communication step are ignored.
        if (this.state == ConnectStep.Communication) {
            if (!GattHelper.uuidStartsWith(charaUuid, "0000CC61")) {
                logger.warn("Not expected UUID : " + charaUuid);
            } else {
                // checkResult yields true, false or null; null means the bytes could not be
                // interpreted and ends with PARSE_FAILURE.
                Boolean result = ResultParser.companion.checkResult(charaValues);
                if (result != null) {
                    if (result) {
                        this.finishSuccess();
                    } else {
                        // An ExclusiveError reply is reported as success, the same way as a
                        // positive result.
                        if (ResultParser.companion.parseCode(charaValues) == ResultParser.ResultCode.ExclusiveError) {
                            logger.info("exclusive error occurred");
                            this.finishSuccess();
                        } else {
                            if (ResultParser.companion.parseCode(charaValues) == ResultParser.ResultCode.CameraStatusError) {
                                logger.error("error is : CameraStatusError");
                                this.finishWithResult(CameraErrorCode.CAMERA_STATUS_ERROR);
                            } else {
                                logger.error("error is : " + ResultParser.companion.parseCode(charaValues));
                                this.finishWithResult(CameraErrorCode.RESPONSE_FAILURE);
                            }

                        }
                    }
                } else {
                    this.finishWithResult(CameraErrorCode.PARSE_FAILURE);
                }
            }
        }
    }

    @Override
    public void onGattCharacteristicWrite(CommandType cmdType, BluetoothGattCharacteristic characteristic, int status) {
        logger.info("onGattCharacteristicWrite: " + this.state + ", " + cmdType + ", " + characteristic + ", " + status);
        // A successful write does nothing here; completion waits for the CC61 notification or the
        // timeout.
        if (status != 0 || characteristic == null) {
            this.finishWithResult(CameraErrorCode.COMMAND_FAILURE);
        }
    }

    @Override
    public void onGattDescriptorWrite(CommandType cmdType, BluetoothGattDescriptor descriptor, int status) {
        logger.info("onGattDescriptorWrite: " + this.state + ", " + cmdType + ", " + descriptor + ", " + status);
        if (this.state != ConnectStep.Communication) {
            return;
        }
        if (status == 0) {
            // The 15 s descriptor timeout is stopped before the descriptor value decides the next
            // step.
            this.connection.stopCommandTimeout(this.timeoutRunnable);
            // A null descriptor compares as null, matches neither constant and falls through to
            // the log-only branch.
            if (Objects.equals(descriptor != null ? descriptor.getValue() : null, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                logger.debug("ENABLE_NOTIFICATION_VALUE");
                if (!this.requireSetting()) {
                    logger.warn("requireSetting() failed.");
                    this.finishWithResult(CameraErrorCode.COMMAND_FAILURE);
                } else {
                    // The 30 s timeout now covers the command write and the camera's reply.
                    this.connection.startCommandTimeout(this.timeoutRunnable, 30000L);
                }
            } else if (Objects.equals(descriptor != null ? descriptor.getValue() : null, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                logger.debug("DISABLE_NOTIFICATION_VALUE");
            } else {
                logger.info("Error descriptor value : " + (descriptor != null ? descriptor.getValue() : null));
            }

        } else {
            logger.warn("Error response for writing descriptor: " + status);
            this.finishWithResult(CameraErrorCode.COMMAND_FAILURE);
        }
    }

    @Override
    public void onGattDisconnected() {
        logger.info("onGattDisconnected: " + this.state);
        this.finishWithResult(CameraErrorCode.GATT_DISCONNECTED);
    }
}
