/*
 * Base state for the FTP pouring setting steps: each subclass writes one GATT characteristic, and
 * this class drives the step and chains the next one. onEnter either skips the step (auto transfer
 * or proxy set to FOLLOW_CAMERA_SETTING) or calls writeCharacteristic and arms a 30-second
 * timeout. The step ends on a matching write acknowledgement, a timeout, a disconnect or a failed
 * write. Every ending calls proceedAfterCommand, which runs the next type in commandOrder or the
 * terminate operation. Failures are recorded in the shared PouringParameters but never stop the
 * chain.
 */
package app.bluetooth.setting;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.Charset;
import java.util.List;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import kotlin.collections.CollectionsKt;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.camera2.AutoTransferMode;
import app.camera2.BluetoothError;
import app.camera2.CameraErrorCode;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringOperation;
import app.camera2.PouringParameters;
import app.camera2.ProxySettingType;
import bluetooth.smartphonecontrol.ConnectStep;
import kotlin.text.Charsets;

public abstract class PouringFtpCommand extends CommandState {
    public static final Companion Companion = new Companion();

    // Order in which the FTP pouring settings are sent one after another.
    private static final List commandOrder = CollectionsKt.listOf(new CommandType[]{CommandType.SettingFtpPouringDisplayName,
            CommandType.SettingFtpPouringHost, CommandType.SettingFtpPouringAutoTransfer, CommandType.SettingFtpPouringProxySetting,
            CommandType.SettingFtpPouringTransferTarget, CommandType.SettingFtpPouringServerNumber,
            CommandType.SettingFtpPouringSecure, CommandType.SettingFtpPouringPort, CommandType.SettingFtpPouringFolder,
            CommandType.SettingFtpPouringLevel, CommandType.SettingFtpPouringUser, CommandType.SettingFtpPouringPassword});

    /**
     * Type of this step, used to find its place in commandOrder and to match write
     * acknowledgements.
     */
    private final CommandType commandType;
    /**
     * Shared with every later step and with the terminate operation. It carries the values to
     * send, the failure results and the pouring operation.
     */
    private final PouringParameters container;
    private final ParameterUpdateListener callback;

    private final Logger logger;

    public static final class Companion {

        private Companion() {
        }
    }

    /**
     * Both the superclass and onEnter use 30000 ms as the timeout.
     */
    public PouringFtpCommand(CommandManager stateMachine, GattClient gattAgent, CommandType commandType, PouringParameters container, ParameterUpdateListener callback) {
        super(stateMachine, gattAgent, commandType, 30000, callback);
        this.commandType = commandType;
        this.container = container;
        this.callback = callback;
        this.logger = LoggerFactory.getLogger(PouringFtpCommand.class);
    }

    /**
     * Records the error, finalizes this step and still proceeds, so one failed setting does not
     * prevent the remaining ones from being sent.
     */
    private final void failWith(BluetoothError bluetoothError) {
        this.container.setFailureResult(bluetoothError);
        finalizeCommand();
        this.logger.debug("failure_command: " + this.command);
        proceedAfterCommand();
    }

    /**
     * Used both when a step is skipped and when its write is acknowledged. finalizeCommand runs
     * before the next command is started.
     */
    private final void finishWithoutWrite() {
        finalizeCommand();
        proceedAfterCommand();
    }

    /**
     * Needs this type to be in commandOrder and not last, which proceedAfterCommand checks.
     * Otherwise indexOf gives -1 and get(0) would run DisplayName again, or index + 1 would be out
     * of range.
     */
    private final void sendNextCommand() {
        int index = commandOrder.indexOf(this.commandType);
        CommandManager commandManager = this.connection;
        commandManager.executeCommand(commandManager.getCurrentDevice(), (CommandType) commandOrder.get(index + 1), this.callback, this.container);
    }

    /**
     * Sets POURING_TERMINATE on the shared container before running SettingFtpPouringOperation, so
     * the operation command receives it through the same container.
     */
    private final void terminatePouring() {
        this.container.setOperation(PouringOperation.POURING_TERMINATE);
        CommandManager commandManager = this.connection;
        commandManager.executeCommand(commandManager.getCurrentDevice(), CommandType.SettingFtpPouringOperation, this.callback, this.container);
    }

    /**
     * There are three cases. A type outside commandOrder (e.g. SettingFtpPouringCert) terminates,
     * and so does the last entry (SettingFtpPouringPassword). Any other type, e.g.
     * SettingFtpPouringLevel, starts the next entry, SettingFtpPouringUser.
     */
    private final void proceedAfterCommand() {
        List list = commandOrder;
        if (!list.contains(this.commandType)) {
            terminatePouring();
        } else if (this.commandType == CollectionsKt.last(list)) {
            terminatePouring();
        } else {
            sendNextCommand();
        }
    }

    // Frame: 0x00, payload length + 2, 0x00, 0x00, followed by the text bytes.
    public final byte[] createAsciiCommand(String data) {
        Charset charset = Charsets.UTF_8;
        byte[] bytes = data.getBytes(charset);
        // The byte cast wraps above 127: 253 text bytes give 255, stored as -1 but sent as 0xFF.
        // HostCommand, DisplayNameCommand, PasswordCommand and PortCommand cap the text before
        // calling so the sum stays within 255.
        byte length = (byte) (bytes.length + 2);
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        list.add(Byte.valueOf(length));
        list.add((byte) 0);
        list.add((byte) 0);
        for (byte b : bytes) {
            list.add(Byte.valueOf(b));
        }
        // The password bytes are kept out of the log.
        if (this.commandType == CommandType.SettingFtpPouringPassword) {
            this.logger.info("createAsciiCommand " + this.command + " ByteArray: <hidden>");
        } else {
            this.logger.info("createAsciiCommand " + this.command + " ByteArray: " + list);
        }
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected void onCommandTimeout() {
        this.logger.trace("onCommandTimeout: " + this.state);
        // A timeout counts as a failed step: the error is recorded and the chain still moves on.
        failWith(CameraErrorCode.GATT_TIME_OUT);
    }

    @Override
    public boolean onEnter() {
        this.logger.info("onEnter: " + this.command);
        // Skipping still calls finishWithoutWrite, so the chain advances without touching the
        // characteristic and onEnter returns true as if it had entered normally.
        if (this.commandType == CommandType.SettingFtpPouringAutoTransfer && this.container.getAutoTransferMode() == AutoTransferMode.FOLLOW_CAMERA_SETTING) {
            this.logger.info("AutoTransfer = FOLLOW_CAMERA_SETTING");
            finishWithoutWrite();
            return true;
        }
        if (this.commandType == CommandType.SettingFtpPouringProxySetting && this.container.getProxySettingType() == ProxySettingType.FOLLOW_CAMERA_SETTING) {
            this.logger.info("ProxySetting = FOLLOW_CAMERA_SETTING");
            finishWithoutWrite();
            return true;
        }
        // The timeout is armed only after the write was issued, and state becomes Communication
        // while waiting for onGattCharacteristicWrite.
        if (writeCharacteristic()) {
            this.connection.startCommandTimeout(this.timeoutRunnable, 30000L);
            this.state = ConnectStep.Communication;
            return true;
        }
        // A false from writeCharacteristic (missing characteristic, rejected write or text over
        // the limit) fails the step. failWith has already requested the next command by the time
        // false is returned.
        failWith(CameraErrorCode.COMMAND_FAILURE);
        return false;
    }

    @Override
    public void onGattCharacteristicWrite(CommandType commandType, BluetoothGattCharacteristic characteristic, int status) {
        this.logger.info("onGattCharacteristicWrite: " + this.state + ", " + commandType + ", " + characteristic + ", " + status);
        // Checked before the type match, so an error status for any command type fails this step.
        if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
            failWith(CameraErrorCode.COMMAND_FAILURE);
            return;
        }
        // A successful acknowledgement for another command type is ignored, and the step keeps
        // waiting up to the timeout.
        if (this.commandType == commandType) {
            finishWithoutWrite();
        }
    }

    @Override
    public void onGattDisconnected() {
        this.logger.info("onGattDisconnected: " + this.state);
        // Failure here still goes through proceedAfterCommand, so the next command is requested
        // even after the link is lost.
        failWith(CameraErrorCode.GATT_DISCONNECTED);
    }

    /**
     * Implementations set the frame on their characteristic and return true only if the write was
     * handed to the GATT client. A false makes onEnter fail the step.
     */
    protected abstract boolean writeCharacteristic();
}
