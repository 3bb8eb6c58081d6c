/*
 * A single process-wide instance routes camera commands to one CommandManager session per device,
 * creating each session on first use. Before running a command, executeOrQueue asks the sessions
 * of other devices, in list order, to wait for completion. The first session that accepts holds a
 * Runnable; that Runnable later runs the command on this device's session and, on failure, reports
 * CommandFailure through the callback's listener type. If no session defers the command, it runs
 * at once. The public methods only choose the CommandType and pass the listener along.
 */
package app.camera2;

import android.location.Location;

import androidx.annotation.NonNull;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.Refreshable;
import app.util.Assertions;
import app.util.HexUtil;
import app.util.Logger2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class CameraCommandManager {

    private static final Logger logger = LoggerFactory.getLogger(CameraCommandManager.class);

    @NonNull
    private static final CameraCommandManager INSTANCE = new CameraCommandManager();

    /**
     * Sessions are added but never removed, so a device keeps its CommandManager and stored state
     * for the life of the singleton.
     */
    private final List<CommandManager> sessions = new ArrayList<>();

    @NonNull
    public static CameraCommandManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only warns when Bluetooth is incompatible; the instance is still created and used.
     */
    private CameraCommandManager() {
        if (!BluetoothHelper.isCompatible()) {
            Assertions.warn("BT is not compatible");
        }
    }

    /**
     * Pairing-model cameras get ContinuousConnection; any other device gets Pairing.
     */
    private CommandType getConnectionType(@NonNull BluetoothCameraDevice device){
        CommandType connectionType = CommandType.ContinuousConnection;
        if (!BleCameraUtils.isPairingModelOrNull(device)) {
            connectionType = CommandType.Pairing;
        }
        return connectionType;
    }

    /**
     * Linear search by isSameDevice. When nothing matches, a new session is created and stored, so
     * disconnect or getDeviceState on an unknown device also adds one.
     */
    @NonNull
    private CommandManager findOrCreateSession(BluetoothCameraDevice device) {
        for (CommandManager session : sessions) {
            if (session.getCurrentDevice().isSameDevice(device)) {
                return session;
            }
        }

        CommandManager session = new CommandManager(device);
        sessions.add(session);
        return session;
    }

    /**
     * A boxed false is passed as the command parameter for commands that take no argument.
     */
    private boolean executeCommand(BluetoothCameraDevice device, CommandType command, Refreshable callback) {
        return executeOrQueue(device, command, callback, false);
    }

    /**
     * Returns true when the command ran successfully or was deferred behind another device's
     * session. Returns false for a null argument or when the immediate run fails. A deferred
     * command's later failure reaches the caller only through the callback.
     */
    private boolean executeOrQueue(BluetoothCameraDevice device, CommandType command, Refreshable callback, Object parameter) {
        Logger2.verboseArgs(device, command, callback);
        logger.debug("JIRA-13744 startAfterCompletionOfAnotherDevice");
        // Device, command and callback are checked here; parameter is not part of the check.
        if (!HexUtil.allNotNull(device, command, callback)) {
            Assertions.warn("invalid argument");
            return false;
        }

        for (CommandManager session : sessions) {
            if (!session.getCurrentDevice().isSameDevice(device)) {
                final BluetoothCameraDevice currentDevice = device;
                final CommandType currentType = command;
                final Refreshable currentRefreshable = callback;
                final Object capturedArgument = parameter;

                // Queue the command until the other device's session completes
                if (session.waitForCompletion(true, new Runnable() {
                    @Override
                    public void run() {
                        // Runs once the other session completes, so the session lookup happens at
                        // that moment, not when the command was queued.
                        if (!findOrCreateSession(currentDevice).executeCommand(currentDevice, currentType, currentRefreshable, capturedArgument)) {
                            // The checks go in this order, so a callback that implements several
                            // listener types gets the first match. ParameterListener is told of
                            // the failure through onSuccess with COMMAND_FAILURE.
                            if (currentRefreshable instanceof FtpStatusListener) {
                                ((FtpStatusListener) currentRefreshable).onProgress(StartResult.CommandFailure);
                            } else if (currentRefreshable instanceof CommandListener) {
                                ((CommandListener) currentRefreshable).onFailure(app.camera2.CommandResult.CommandFailure);
                            } else if (currentRefreshable instanceof FtpResultListener) {
                                ((FtpResultListener) currentRefreshable).onResult(app.camera2.CallbackResult.CommandFailure);
                            } else if (currentRefreshable instanceof ParameterListener) {
                                ((ParameterListener) currentRefreshable).onSuccess(CameraErrorCode.COMMAND_FAILURE);
                            } else {
                                Assertions.warn("unknown callback type:" + currentRefreshable.getClass().getSimpleName());
                            }
                        }
                    }
                })) {

                    // Returning true here means queued, not executed, and the remaining sessions
                    // are not asked.
                    Logger2.debug("command is pending until disconnecting another device: " + session.getCurrentDevice().getAddress());
                    return true;
                }
            }
        }

        logger.debug("JIRA-13744 actCommand");
        // No other device's session deferred the command, so it runs now on this device's session.
        return findOrCreateSession(device).executeCommand(device, command, callback, parameter);
    }

    /**
     * Cancels the states of every stored session but keeps the sessions in the list.
     */
    public void disconnectAll() {
        Logger2.verboseCaller();
        for (CommandManager session : sessions) {
            session.cancelAllStates();
        }
    }

    public void disconnect(@NonNull BluetoothCameraDevice device) {
        Logger2.verboseCaller();
        // Creates a session if none exists, then cancels its states.
        CommandManager session = findOrCreateSession(device);
        session.cancelAllStates();
    }

    public DeviceSession getDeviceState(@NonNull BluetoothCameraDevice device) {
        CommandManager session = findOrCreateSession(device);
        return session.getStorage();
    }

    /**
     * Hands the location straight to the device's session without queuing behind other devices.
     */
    public void updateLocation(@NonNull BluetoothCameraDevice device, @NonNull Location location) {
        Logger2.verboseCaller();
        CommandManager session = findOrCreateSession(device);
        session.onLocationChanged(location);
    }

    /**
     * 接続を確立
     */
    public boolean startContinuousConnection(@NonNull BluetoothCameraDevice device, CommandListener callback) {
        Logger2.verboseCaller();
        return executeCommand(device, CommandType.ContinuousConnection, callback);
    }

    public boolean requestDeviceData(@NonNull BluetoothCameraDevice device, ParameterListener listener) {
        return executeCommand(device, CommandType.GettingDeviceData, listener);
    }

    /**
     * See getConnectionType for how the command type follows the pairing model.
     */
    public boolean startConnection(@NonNull BluetoothCameraDevice device, FtpStatusListener listener) {
        Logger2.verboseCaller();
        var connectionType = getConnectionType(device);
        return executeCommand(device, connectionType, listener);
    }

    public boolean retryPairing(@NonNull BluetoothCameraDevice device, FtpStatusListener listener) {
        Logger2.verboseCaller();
        return executeCommand(device, CommandType.RetryPairing, listener);
    }

    /**
     * These setters go through executeOrQueue directly so their parameters object reaches the
     * session.
     */
    public boolean setFtpOnOff(@NonNull BluetoothCameraDevice device, ParameterUpdateListener callback, FtpParameters parameters) {
        return executeOrQueue(device, CommandType.SettingFtpOnOff, callback, parameters);
    }

    public boolean setFtpPouringOperation(@NonNull BluetoothCameraDevice device, ParameterUpdateListener callback, PouringParameters parameters) {
        return executeOrQueue(device, CommandType.SettingFtpPouringOperation, callback, parameters);
    }

    public boolean setSmartPhoneControl(@NonNull BluetoothCameraDevice device, OnOffState newState, FtpResultListener callback) {
        return executeOrQueue(device, CommandType.SettingSmartPhoneControlOperation, callback, newState);
    }

    /*
     * 位置情報送信処理
     *
     * @param device アクションを実行するBLEデバイス
     * @param listener 送信結果のコールバック
     * @return true:アクション実行確定(未接続の場合接続失敗の可能性あり)、false:アクション実行不可
     */
    public boolean sendLocation(@NonNull BluetoothCameraDevice device, PouringListener listener) {
        Logger2.verboseCaller();
        return executeCommand(device, CommandType.SendLocation, listener);
    }

    public void terminateSession(@NonNull BluetoothCameraDevice device) {
        Logger2.verboseCaller();
        // A null device returns early despite the @NonNull annotation; otherwise onSetupComplete
        // runs on the device's session, which is created if needed.
        if (device == null) {
            return;
        }
        findOrCreateSession(device).onSetupComplete();
    }
}
