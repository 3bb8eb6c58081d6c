/*
 * Base for BLE read commands that fetch FTP settings from the connected device as a chain. onEnter
 * has the subclass start a read and arms a 30000 ms timeout; the subclass's read handler then
 * calls succeed or fail. succeed finalizes the command and starts the next type in ftpCommands
 * with the same callback, so one listener follows the whole chain. Timeouts, disconnects and read
 * errors instead finalize the command and report a BluetoothError, which stops the chain.
 */
package app.ftp;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import app.camera2.BluetoothError;
import app.camera2.CameraErrorCode;
import app.camera2.CommandSuccess;
import app.camera2.ParameterListener;

import app.util.Logger2;

import bluetooth.smartphonecontrol.ConnectStep;

import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class FtpCommand extends CommandState {
    public static final Companion Companion = new Companion(null);
    /**
     * Chain order is info, display name list, version; advanceOrFinish steps by index in this
     * list.
     */
    private static final List<CommandType> ftpCommands = CollectionsKt.listOf(CommandType.GettingFtpInfo, CommandType.GettingFtpDisplayNameList, CommandType.GettingFtpVersion);
    private final CommandType commandType;
    private final ParameterListener callback;
    private final Logger logger;

    public FtpCommand(CommandManager commandManager, GattClient gattClient, CommandType commandType, ParameterListener parameterListener) {
        super(commandManager, gattClient, commandType, 30000, parameterListener);
        Intrinsics.checkNotNullParameter(commandManager, "stateMachine");
        Intrinsics.checkNotNullParameter(gattClient, "gattAgent");
        Intrinsics.checkNotNullParameter(commandType, "commandType");
        Intrinsics.checkNotNullParameter(parameterListener, "callback");
        this.commandType = commandType;
        this.callback = parameterListener;
        logger = LoggerFactory.getLogger(FtpCommand.class);
    }

    private final void startNextCommand() {
        // Precondition, checked by advanceOrFinish: commandType is listed and is not last. E.g.
        // GettingFtpDisplayNameList sits at index 1, so GettingFtpVersion at index 2 runs next.
        int currentIndex = ftpCommands.indexOf(commandType);

        connection.executeCommand(connection.getCurrentDevice(), ftpCommands.get(currentIndex + 1), callback, null);

    }

    private final void advanceOrFinish() {

        // For a type outside the list, succeed reports nothing to the callback.
        if (ftpCommands.contains(commandType)) {
            if (commandType != CollectionsKt.last(ftpCommands)) {
                startNextCommand();
            } else {
                // Completion of the last type goes to onError carrying a CommandSuccess, the
                // mirror of fail sending errors through onSuccess.
                callback.onError(new CommandSuccess());
            }
        }

    }

    @Override
    protected void onCommandTimeout() {
        logger.info(String.valueOf(state));
        fail(CameraErrorCode.GATT_TIME_OUT);
    }

    /**
     * Errors are delivered through onSuccess carrying the BluetoothError. finalizeCommand runs
     * before the callback in both fail and succeed.
     */
    protected final void fail(BluetoothError bluetoothError) {
        Intrinsics.checkNotNullParameter(bluetoothError, "error");
        finalizeCommand();
        callback.onSuccess(bluetoothError);
    }

    protected final void succeed() {
        finalizeCommand();
        advanceOrFinish();
    }

    @Override
    public boolean onEnter() {
        Logger2.verboseCaller();
        boolean readSuccess = startRead();
        if (readSuccess) {
            // The read is only requested at this point; Communication is the state the read
            // handlers require before they accept a response.
            connection.startCommandTimeout(timeoutRunnable, 30000L);
            state = ConnectStep.Communication;
            return true;
        }
        fail(CameraErrorCode.COMMAND_FAILURE);
        return false;
    }

    @Override
    public void onGattDisconnected() {
        logger.info(String.valueOf(state));
        fail(CameraErrorCode.GATT_DISCONNECTED);
    }

    protected abstract boolean startRead();

    public static final class Companion {
        private Companion() { }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultArgMarker) {
            this();
        }
    }
}
