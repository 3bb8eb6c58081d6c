/*
 * Shared base for states that each read one device data characteristic over GATT and then hand
 * control onward. onEnter calls the subclass's startRead. Failures, timeouts and disconnects all
 * go through notifyFailure, which finalizes the command and passes an error code to the listener.
 * On success, finishCommand finalizes and then, if the command type is in the fixed device data
 * list, starts the next one. After the last entry, it replaces the state with the location send
 * preparation state instead. Command types outside the list stop after finalizing.
 */
package gatt.devicedata;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.lib.whitelist.DeviceInfoList;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.camera2.ParameterListener;
import app.camera2.CameraErrorCode;
import app.camera2.BluetoothError;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bluetooth.rxtx.PreparingLocationSendState;

import bluetooth.smartphonecontrol.ConnectStep;

/**
 * Base state that reads one device data characteristic over GATT and then
 * moves on to the next device data command.
 */
public abstract class GattCommandState extends CommandState {
    /** The companion. */
    public static final Companion COMPANION = new Companion();

    /**
     * Fixed order of the device data sequence. sendNextCommand steps through it by index, and
     * completing the last entry, GettingDeviceDataSshInfo, switches to location sending.
     */
    private static final List<CommandType> deviceDataCommands =
            CollectionsKt.listOf(
                    CommandType.GettingDeviceData,
                    CommandType.GettingDeviceDataFWVersion,
                    CommandType.GettingDeviceDataModelName,
                    CommandType.GettingDeviceDataDisplayNameList,
                    CommandType.GettingDeviceDataSshInfo);

    /** The mCommandType. */
    private final CommandType commandType;
    private final ParameterListener callback;
    private final Logger log = LoggerFactory.getLogger(GattCommandState.class);

    /**
     * Instantiates a new GATT command state.
     *
     * @param stateMachine the state machine
     * @param gattAgent the GATT agent
     * @param commandType the command type
     * @param callback the callback
     */
    public GattCommandState(
            CommandManager stateMachine,
            GattClient gattAgent,
            CommandType commandType,
            ParameterListener callback) {
        // The 30000 passed here matches the value onEnter and the subclasses give
        // startCommandTimeout.
        super(stateMachine, gattAgent, commandType, 30000, callback);
        this.commandType = commandType;
        this.callback = callback;
    }

    private void sendNextCommand() {
        CommandType nextCommandType;
        // completeSequence calls this only for a command in the list that is not the last, so
        // index stays in range. For example, GettingDeviceDataFWVersion at 1 gives index 2,
        // GettingDeviceDataModelName.
        int index = deviceDataCommands.indexOf(commandType) + 1;

        nextCommandType = deviceDataCommands.get(index);

        // Before the model name command runs, a flag is stored in GlobalData. It is false when the
        // whitelist recognises the model name as a camera device, and true otherwise, including
        // when the model name is null.
        if (deviceDataCommands.get(index) == CommandType.GettingDeviceDataModelName) {
            String displayName = connection.getCurrentDevice().getCameraModel();
            log.debug("currentDevice.manufacturerModelName:{}", displayName);
            if (displayName != null && new DeviceInfoList().isQRBTModelNameCameraDevice(displayName)) {
                GlobalData.putData(Key.BLUETOOTH_CONNECT_MODEL_NAME_HC,false);
            }else {
                GlobalData.putData(Key.BLUETOOTH_CONNECT_MODEL_NAME_HC, true);
            }
        } else if (deviceDataCommands.get(index) == CommandType.GettingDeviceDataDisplayNameList) {
            // For a recognised camera device, the display name list at index 3 is swapped for
            // index 4, GettingDeviceDataSshInfo. Other devices run the list read as planned.
            String displayName = connection.getCurrentDevice().getCameraModel();
            log.debug("currentDevice.manufacturerModelName:{}", displayName);
            // Camera devices skip the display name list
            if (displayName != null && new DeviceInfoList().isQRBTModelNameCameraDevice(displayName)) {
                log.debug("GettingDeviceData skip command");
                nextCommandType = CommandType.GettingDeviceDataSshInfo;
            }
        }
        connection.executeCommand(
                connection.getCurrentDevice(),
                nextCommandType,
                this.callback,
                null);
    }


    private void completeSequence()
    {
        // Only members of the sequence continue. Any other command type ends here, already
        // finalized, with nothing further started.
        if (deviceDataCommands.contains(commandType)) {
            if (commandType != CollectionsKt.last(deviceDataCommands)) {
                sendNextCommand();
            }else {
                connection.replaceState(CommandType.PreparingToSendLocationDiRxTxState,
                        new PreparingLocationSendState(
                                connection,
                                bleHelper,
                                callback));
            }
        }
    }

    /**
     * Notify failure.
     *
     * @param error the error
     */
    protected final void notifyFailure(BluetoothError error) {
        finalizeCommand();
        // The error code is delivered through the listener's onSuccess method, after the command
        // has been finalized.
        this.callback.onSuccess(error);
    }

    protected final void finishCommand()
    {
        finalizeCommand();
        completeSequence();
    }

    @Override
    protected void onCommandTimeout() {
        log.info("onCommandTimeout: " + state);
        notifyFailure(CameraErrorCode.GATT_TIME_OUT);
    }

    protected abstract boolean startRead();

    @Override
    public boolean onEnter() {
        log.info("onEnter: " + command);
        // startRead returns false only after the subclass has already finalized the command.
        if (startRead())
        {
            connection.startCommandTimeout(this.timeoutRunnable, 30_000L);
            state = ConnectStep.Communication;
            return true;
        }
        notifyFailure(CameraErrorCode.COMMAND_FAILURE);
        return false;
    }

    @Override
    public void onGattDisconnected() {
        log.info("onGattDisconnected: " + state);
        notifyFailure(CameraErrorCode.GATT_DISCONNECTED);
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
