/*
 * Tracks one CommandState per CommandType for a single Bluetooth camera, and passes GATT, location
 * and bond events to those states. Every slot except None starts on one shared FinishedState.
 * executeCommand asks createState for a state that fits the command and listener, then installs it
 * through replaceState, which calls its onEnter. GattClient callbacks are wrapped in Runnables
 * that lock this manager, the same lock the public synchronized methods use. Each event goes
 * either to every slot or to the slot named by its CommandType. When the last busy slot returns to
 * idle, the link is dropped, the bond receiver removed and the session storage cleared.
 */
package app.bluetooth.camera;

import app.bluetooth.setting.ActivePassiveCommand;
import app.bluetooth.setting.AutoTransferCommand;
import app.bluetooth.setting.CertCommand;
import app.bluetooth.setting.DisplayNameCommand;
import app.bluetooth.setting.FolderCommand;
import app.bluetooth.setting.FtpPouringTransferSetting;
import app.bluetooth.setting.FtpPouringUserSetting;
import app.bluetooth.setting.HostCommand;
import app.bluetooth.setting.LevelCommand;
import app.bluetooth.setting.PasswordCommand;
import app.bluetooth.setting.PortCommand;
import app.bluetooth.setting.ProxySettingCommand;
import app.bluetooth.setting.SameNameCommand;
import app.bluetooth.setting.SecureCommand;
import app.bluetooth.setting.ServerNumberCommand;
import app.bluetooth.setting.TransferFormatCommand;
import app.bluetooth.rxtx.PreparingLocationSendState;
import app.ftp.FtpDisplayNameCommand;
import app.ftp.FtpVersionCommand;
import app.camera2.BluetoothCameraDevice;
import app.camera2.BluetoothHelper;
import app.camera2.DeviceSession;
import app.camera2.FtpParameters;
import app.camera2.FtpResultListener;
import app.camera2.FtpStatusListener;
import app.camera2.CommandListener;
import app.camera2.ParameterListener;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringListener;
import app.camera2.PouringParameters;
import app.camera2.OnOffState;
import app.util.Assertions;
import app.util.Logger2;
import app.util2.AppUtils;
import bluetooth.BondStateMonitor;
import bluetooth.smartphonecontrol.FinishedState;
import bluetooth.smartphonecontrol.NetworkSettingState;
import bluetooth.smartphonecontrol.SmartPhoneControlOperationState;
import bluetooth.smartphonecontrol.SmartPhoneControlSettingState;
import bluetooth.smartphonecontrol.SmartPhoneControlSettingState2;
import bluetooth.smartphonecontrol.WifiUuidState;
import gatt.devicedata.CameraFtpStatusState;
import gatt.devicedata.CameraFwVersionState;
import gatt.devicedata.CameraHashSerialState;
import gatt.devicedata.DeviceDataState;
import gatt.devicedata.DeviceModelNameState;
import gatt.devicedata.FtpDisplayNameListState;
import gatt.devicedata.SshInfoState;
import ftp.FtpOnOffState;
import ftp.FtpPouringState;
import ftp.GettingFtpInfoState;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CharacteristicWriteState;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.ConnectState;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.PairingState;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.RetryPairingState;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.TransferringLocationInfoLockingState;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommandManager {
    private static final Logger LOG = LoggerFactory.getLogger(CommandManager.class);
    /**
     * Non-null only between registerBondReceiver and unregisterBondReceiver. The null check in
     * each method turns a second register or unregister into a logged no-op.
     */
    private BroadcastReceiver bondReceiver;
    private final BluetoothCameraDevice currentDevice;
    /**
     * The one FinishedState placed in every idle slot and put back by resetState. Because slots
     * share it, a loop over states.values() reaches it once per idle slot; with three idle slots
     * it gets three calls.
     */
    private final FinishedState idleState;
    /**
     * Starts at 23, the default ATT MTU of Bluetooth LE, and is overwritten by onMtuChanged with
     * whatever size the link reports.
     */
    private int mtu = 23;
    /**
     * Main-looper handler shared with GattClient and used by startCommandTimeout and
     * stopCommandTimeout, so timeout runnables run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Receives link events from GattClient. Each method wraps its work in a Runnable passed to
     * AppUtils.removeFromMainThread, and that Runnable locks this manager before it touches
     * states, so state callbacks cannot interleave with executeCommand or replaceState.
     */
    private final GattCallback gattCallback = new GattCallback() {
        @Override
        public void onConnected() {
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    // The test below uses the state read before onGattConnected was called. A
                    // state that replaces itself during that call therefore still counts as busy
                    // here.
                    boolean allIdle = true;
                    synchronized (CommandManager.this) {
                        Iterator it = CommandManager.this.states.values().iterator();
                        while (it.hasNext()) {
                            CommandState commandState = (CommandState) it.next();
                            commandState.onGattConnected();
                            if (!(commandState instanceof FinishedState)) {
                                allIdle = false;
                            }
                        }
                        // No command is running, so the connection is not needed any more
                        if (allIdle) {
                            CommandManager.this.gattAgent.disconnect();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final int status) {
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    // Sent to every slot, since a discovery result carries no CommandType.
                    synchronized (CommandManager.this) {
                        Iterator it = CommandManager.this.states.values().iterator();
                        while (it.hasNext()) {
                            ((CommandState) it.next()).onGattServicesDiscovered(status);
                        }
                    }
                }
            });
        }

        @Override
        public void onConnectionError() {
            // A GATT connection error reaches the states as onGattConnectionError. The onDisconnected
            // callback below is the one that delivers onGattDisconnected and flushes waiters.
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandManager.this) {
                        Iterator it = CommandManager.this.states.values().iterator();
                        while (it.hasNext()) {
                            ((CommandState) it.next()).onGattConnectionError();
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final CommandType commandType, final BluetoothGattCharacteristic bluetoothGattCharacteristic, final int status) {
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandManager.this) {
                        // Goes only to the slot of the reporting command. For None, which has no
                        // slot, get returns null and the result is dropped.
                        CommandState commandState = CommandManager.this.states.get(commandType);
                        if (commandState != null) {
                            commandState.onGattCharacteristicRead(commandType, bluetoothGattCharacteristic, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final CommandType commandType, final BluetoothGattCharacteristic bluetoothGattCharacteristic, final int status) {
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandManager.this) {
                        // Write results follow the same routing as reads, so they reach only the
                        // state in the commandType slot, which may be the shared idle state.
                        CommandState commandState = CommandManager.this.states.get(commandType);
                        if (commandState != null) {
                            commandState.onGattCharacteristicWrite(commandType, bluetoothGattCharacteristic, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            // A null characteristic is logged and dropped before anything is queued.
            if (bluetoothGattCharacteristic == null) {
                Logger2.warnWithFormat("onGattCharacteristicChanged() null characteristic.");
                return;
            }
            // The value and UUID are copied now because the Runnable runs later, so the states get
            // a snapshot taken when the callback fired rather than the live characteristic object.
            final byte[] value = bluetoothGattCharacteristic.getValue().clone();
            UUID uuid = bluetoothGattCharacteristic.getUuid();
            final UUID uuidCopy = new UUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandManager.this) {
                        // Notifications are not tied to a command, so every slot sees each one,
                        // with the copied bytes and UUID.
                        for (CommandState commandState : CommandManager.this.states.values()) {
                            commandState.onCharacteristicChanged(value, uuidCopy);
                        }
                    }
                }
            });
        }

        @Override
        public void onDescriptorRead(final CommandType commandType, final BluetoothGattDescriptor bluetoothGattDescriptor, final int status) {
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandManager.this) {
                        // Descriptor results are routed per slot like characteristic results, and
                        // a null slot drops them.
                        CommandState commandState = CommandManager.this.states.get(commandType);
                        if (commandState != null) {
                            commandState.onGattDescriptorRead(commandType, bluetoothGattDescriptor, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final CommandType commandType, final BluetoothGattDescriptor bluetoothGattDescriptor, final int status) {
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandManager.this) {
                        CommandState commandState = CommandManager.this.states.get(commandType);
                        if (commandState != null) {
                            commandState.onGattDescriptorWrite(commandType, bluetoothGattDescriptor, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onDisconnected() {
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandManager.this) {
                        // States are notified first, so they can return to idle. Any slot still
                        // busy afterwards is only reported, and waiters queued by
                        // waitForCompletion are released regardless.
                        Iterator it = CommandManager.this.states.values().iterator();
                        while (it.hasNext()) {
                            ((CommandState) it.next()).onGattDisconnected();
                        }
                        for (Map.Entry entry : CommandManager.this.states.entrySet()) {
                            if (!(entry.getValue() instanceof FinishedState)) {
                                Assertions.warn("device disconnected but command[" + entry.getKey() + "] not idle");
                            }
                        }
                        // Runs while the manager's lock is held. Queued runnables can call the
                        // synchronized methods here on the same thread, but no other thread can
                        // enter until they finish.
                        CommandManager.this.runPendingCompletions();
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(final int mtu, final int status) {
            AppUtils.removeFromMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandManager.this) {
                        CommandManager.LOG.debug("onGattMtuChanged mtu:{}, status:{}", Integer.valueOf(mtu), Integer.valueOf(status));
                        // Stored before the states are told, so a state that calls getMtu from
                        // onGattMtuChanged already reads the new size.
                        CommandManager.this.mtu = mtu;
                        for (CommandState commandState : CommandManager.this.states.values()) {
                            commandState.onGattMtuChanged(mtu, status);
                        }
                    }
                }
            });
        }
    };
    /**
     * Owns the GATT link for currentDevice. It is built once in the constructor, so every state
     * created here shares this one client.
     */
    private final GattClient gattAgent;
    /**
     * Runnables queued by waitForCompletion; they run on the onDisconnected callback.
     */
    private final List<Runnable> pendingCompletions = new ArrayList<>();
    /**
     * Every CommandType except None is a key from construction on, so get returns null only for
     * None and put only replaces existing entries. A HashMap put on an existing key is not a
     * structural change, so a state can swap its slot during a values() loop without a
     * ConcurrentModificationException.
     */
    private final Map<CommandType, CommandState> states = new HashMap<>();
    /**
     * Per-session data handed out by getStorage. replaceState clears it when every slot becomes
     * idle.
     */
    private final DeviceSession storage = new DeviceSession();

    /**
     * Keeps the given device object as currentDevice for the manager's whole life. Devices later
     * passed to executeCommand are copied into it with update rather than replacing it.
     */
    public CommandManager(BluetoothCameraDevice bluetoothCameraDevice) {
        Logger2.verboseCaller();
        this.currentDevice = bluetoothCameraDevice;
        this.gattAgent = new GattClient(bluetoothCameraDevice, new BondStateMonitor(), this.gattCallback, this.handler);
        // The shared idle state is tagged with None, so it is not bound to any single slot.
        FinishedState mCIdleState = new FinishedState(this, this.gattAgent, CommandType.None);
        this.idleState = mCIdleState;
        for (CommandType commandType : CommandType.values()) {
            if (commandType != CommandType.None) {
                this.states.put(commandType, mCIdleState);
            }
        }
    }

    /**
     * Runs queued waiters over a copy of the list, so a runnable that calls waitForCompletion and
     * adds to pendingCompletions does not break the loop.
     */
    private void runPendingCompletions() {
        List list = new ArrayList(this.pendingCompletions);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((Runnable) it.next()).run();
        }
        list.clear();
        this.pendingCompletions.clear();
    }

    /**
     * Builds a new state for a command after checking that refreshable implements the listener
     * type that state needs. It casts obj to the state's parameter type, so a non-null obj of the
     * wrong type fails with ClassCastException. It returns null after a warning when the command
     * has no case or the listener does not match.
     */
    private CommandState createState(BluetoothCameraDevice bluetoothCameraDevice, CommandType commandType, Refreshable refreshable, Object obj) {
        switch (commandType) {
            case Pairing:
                // Pairing and RetryPairing both require an FtpStatusListener.
                if (!(refreshable instanceof FtpStatusListener)) {
                    break;
                } else {
                    return new PairingState(this, this.gattAgent, (FtpStatusListener) refreshable);
                }
            case SendLocation:
                if (!(refreshable instanceof PouringListener)) {
                    break;
                } else {
                    return new TransferringLocationInfoLockingState(this, this.gattAgent, (PouringListener) refreshable);
                }
            // These three commands have cases but build nothing. They fall to the invalid-callback
            // warning and return null, so executeCommand returns false for them.
            case GetWifiInfo:
            case WaitingCameraState:
            case GetSshInfo:
                break;
            case ContinuousConnection:
                // FtpStatusListener is tested first, so a listener that implements both interfaces
                // gets a CharacteristicWriteState. ConnectState is told whether the passed device
                // is already bonded.
                if (refreshable instanceof FtpStatusListener) {
                    return new CharacteristicWriteState(this, this.gattAgent, (FtpStatusListener) refreshable);
                }
                if (refreshable instanceof CommandListener) {
                    return new ConnectState(this, this.gattAgent, bluetoothCameraDevice.getBondState() == BluetoothDevice.BOND_BONDED, (CommandListener) refreshable);
                }
                break;
            case GettingFtpInfo:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new GettingFtpInfoState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case GettingFtpDisplayNameList:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new FtpDisplayNameCommand(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case GettingFtpVersion:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new FtpVersionCommand(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case GettingCameraNetworkSetInfo:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new NetworkSettingState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            // The smart-phone-control commands take an FtpResultListener and an OnOffState in obj.
            case SettingSmartPhoneControlSetting:
                if (!(refreshable instanceof FtpResultListener)) {
                    break;
                } else {
                    return new SmartPhoneControlSettingState(this, this.gattAgent, (FtpResultListener) refreshable, (OnOffState) obj);
                }
            case GettingCameraUUid:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new WifiUuidState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case SettingFtpPouringOperation:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    // The pouring setting commands take a ParameterUpdateListener and a
                    // PouringParameters object in obj.
                    return new FtpPouringState(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringHost:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new HostCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringDisplayName:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new DisplayNameCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringActivePassive:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new ActivePassiveCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringProxySetting:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new ProxySettingCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringAutoTransfer:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new AutoTransferCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringTransferFormat:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new TransferFormatCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringServerNumber:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new ServerNumberCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringSecure:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new SecureCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringPort:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new PortCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringUser:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new FtpPouringUserSetting(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringPassword:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new PasswordCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpOnOff:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    // Unlike the pouring settings, SettingFtpOnOff expects FtpParameters in obj.
                    return new FtpOnOffState(this, this.gattAgent, (ParameterUpdateListener) refreshable, (FtpParameters) obj);
                }
            case SettingFtpPouringCert:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new CertCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringFolder:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new FolderCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringLevel:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new LevelCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringSameName:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new SameNameCommand(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case SettingFtpPouringTransferTarget:
                if (!(refreshable instanceof ParameterUpdateListener)) {
                    break;
                } else {
                    return new FtpPouringTransferSetting(this, this.gattAgent, (ParameterUpdateListener) refreshable, (PouringParameters) obj);
                }
            case GettingDeviceData:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new DeviceDataState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case GettingDeviceDataFWVersion:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new CameraFwVersionState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case GettingDeviceDataModelName:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new DeviceModelNameState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case GettingDeviceDataDisplayNameList:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new FtpDisplayNameListState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case GettingDeviceDataSshInfo:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new SshInfoState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case GettingDeviceDataHashSerial:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new CameraHashSerialState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case SettingSmartPhoneControlOperation:
                if (!(refreshable instanceof FtpResultListener)) {
                    break;
                } else {
                    return new SmartPhoneControlOperationState(this, this.gattAgent, (FtpResultListener) refreshable, (OnOffState) obj);
                }
            case SettingSmartPhoneControl:
                if (!(refreshable instanceof FtpResultListener)) {
                    break;
                } else {
                    // Only this constructor also receives the command type.
                    return new SmartPhoneControlSettingState2(this, this.gattAgent, commandType, (FtpResultListener) refreshable, (OnOffState) obj);
                }
            case GettingDeviceDataCameraFTPStatus:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new CameraFtpStatusState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            case RetryPairing:
                if (!(refreshable instanceof FtpStatusListener)) {
                    break;
                } else {
                    return new RetryPairingState(this, this.gattAgent, (FtpStatusListener) refreshable);
                }
            case PreparingToSendLocationDiRxTxState:
                if (!(refreshable instanceof ParameterListener)) {
                    break;
                } else {
                    return new PreparingLocationSendState(this, this.gattAgent, (ParameterListener) refreshable);
                }
            // Reached by types with no case above, such as None.
            default:
                Assertions.warn("invalid command: " + commandType);
                return null;
        }
        // Reached when a case's listener check fails or when a case builds nothing.
        Assertions.warn("invalid callback: " + refreshable + " for command: " + commandType);
        return null;
    }

    /**
     * Only replaceState calls this, and it holds the lock when it does. The finally block clears
     * the field even when unregistering throws, so registerBondReceiver can register afresh later.
     */
    private void unregisterBondReceiver() {
        if (this.bondReceiver == null) {
            Logger2.debug("Broadcast receiver for bond state is not registered.");
            return;
        }
        try {
            BluetoothHelper.unregisterReceiver(this.bondReceiver);
        } catch (Exception e) {
            Assertions.logException(e);
        } finally {
            this.bondReceiver = null;
            Logger2.debug("Unregistered broadcast receiver for bond state.");
        }
    }

    /**
     * Calls onCancel on every slot, and on the shared idle state once per idle slot. It does not
     * reset any slot itself.
     */
    public synchronized void cancelAllStates() {
        Iterator it = this.states.values().iterator();
        while (it.hasNext()) {
            ((CommandState) it.next()).onCancel();
        }
    }

    /**
     * Returns false when the slot is busy, when no state can be built, or when the new state's
     * onEnter returns false. For None the slot is null, so it is reported as already running.
     */
    public synchronized boolean executeCommand(BluetoothCameraDevice bluetoothCameraDevice, CommandType commandType, Refreshable refreshable, Object obj) {
        Logger2.verboseArgs(bluetoothCameraDevice.getAddress(), commandType, refreshable, obj);
        LOG.debug("JIRA-13744 actCommand");
        // A slot counts as free only while it holds a FinishedState. A second executeCommand for
        // the same type before its state resets returns false.
        if (!(this.states.get(commandType) instanceof FinishedState)) {
            Logger2.warnWithFormat("actCommand() already running.");
            return false;
        }
        CommandState mCCreateState = createState(bluetoothCameraDevice, commandType, refreshable, obj);
        if (mCCreateState == null) {
            return false;
        }
        // Compared by reference. A different device object updates the held currentDevice in
        // place, since the field is final and GattClient was built with that object.
        if (this.currentDevice != bluetoothCameraDevice) {
            this.currentDevice.update(bluetoothCameraDevice);
        }
        // The new state is installed before onEnter runs. A state that fails on entry stays in
        // its slot until it resets itself.
        return replaceState(commandType, mCCreateState);
    }

    /**
     * Starts the GATT link for currentDevice. It returns true whether or not connect(true)
     * succeeded, and false only when currentDevice is null.
     */
    public boolean connect() {
        synchronized (this) {
            if (this.currentDevice != null) {
                boolean connected = this.gattAgent.connect(true);
                LOG.debug("JIRA-13744 mGattAgent.connect(true) = {}", Boolean.valueOf(connected));
                // When connect(true) reports false, the connected path runs anyway.
                // States still get onGattConnected, and the link is dropped if all are
                // idle.
                if (!connected) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            CommandManager.this.gattCallback.onConnected();
                        }
                    });
                }
                return true;
            }
            Assertions.warn("mCurrentDevice == null");
            return false;
        }
    }

    /**
     * Returns the live DeviceSession, not a copy, so its contents go away when replaceState clears
     * it.
     */
    public synchronized DeviceSession getStorage() {
        return this.storage;
    }

    /**
     * Always the constructor's device object. executeCommand updates its contents rather than
     * swapping it.
     */
    public synchronized BluetoothCameraDevice getCurrentDevice() {
        return this.currentDevice;
    }

    public synchronized int getMtu() {
        return this.mtu;
    }

    /**
     * Passes a location fix to every slot. Idle slots hand it to the shared idle state, once per
     * idle slot.
     */
    public synchronized void onLocationChanged(Location location) {
        Iterator it = this.states.values().iterator();
        while (it.hasNext()) {
            ((CommandState) it.next()).onLocationChanged(location);
        }
    }

    /**
     * Listens for ACTION_BOND_STATE_CHANGED through BluetoothHelper. A second call while
     * registered is a logged no-op, and the receiver stays until every slot becomes idle in
     * replaceState.
     */
    public synchronized void registerBondReceiver() {
        if (this.bondReceiver != null) {
            Logger2.debug("Broadcast receiver is already registered for bond state.");
            return;
        }
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        this.bondReceiver = new BondStateReceiver();
        BluetoothHelper.registerReceiver(this.bondReceiver, intentFilter);
        Logger2.debug("Registered broadcast receiver for bond state.");
    }

    /**
     * When an idle state is installed and no other slot is busy, the connection is dropped, the
     * bond receiver removed and the session data cleared. This teardown happens before the idle
     * state's onEnter runs. In every case the result of onEnter is returned.
     */
    public synchronized boolean replaceState(CommandType commandType, CommandState commandState) {
        // The slot is updated before the idle check, so the incoming state is part of the scan.
        // For example, resetting the last busy slot leaves only FinishedState values and triggers
        // the teardown.
        this.states.put(commandType, commandState);
        if (commandState instanceof FinishedState) {
            Iterator it = this.states.values().iterator();
            while (it.hasNext()) {
                CommandState otherState = (CommandState) it.next();
                // The first busy slot found ends the scan: the link stays up and only onEnter
                // runs.
                if (!(otherState instanceof FinishedState)) {
                    LOG.debug("not IdleState:{}", otherState.getClass().getSimpleName());
                    return commandState.onEnter();
                }
            }
            LOG.debug("replaceState isEveryStateIdle");
            // Only an idle state can reach this point, and only when no slot is busy. A non-idle
            // state passed in always skips the teardown.
            this.gattAgent.disconnect();
            unregisterBondReceiver();
            this.storage.clear();
        }
        return commandState.onEnter();
    }

    /**
     * Installs the shared idle state, which triggers the full teardown in replaceState if this was
     * the last busy slot.
     */
    public synchronized void resetState(CommandType commandType) {
        replaceState(commandType, this.idleState);
    }

    /**
     * Posts the runnable to the main-thread handler. stopCommandTimeout must be given the same
     * Runnable object, because removeCallbacks matches by identity.
     */
    public synchronized void startCommandTimeout(Runnable runnable, long delayMillis) {
        LOG.debug("startCommandTimeout delay:{}", Long.valueOf(delayMillis));
        this.handler.postDelayed(runnable, delayMillis);
    }

    public synchronized void stopCommandTimeout(Runnable runnable) {
        LOG.debug("stopCommandTimeout");
        this.handler.removeCallbacks(runnable);
    }

    /**
     * Calls onReset on every slot, idle ones included; the slots themselves are not changed here.
     */
    public synchronized void onSetupComplete() {
        Iterator it = this.states.values().iterator();
        while (it.hasNext()) {
            ((CommandState) it.next()).onReset();
        }
    }

    /**
     * With force true, every slot is force-stopped and only the connection state decides whether
     * to wait. With force false, any busy slot or any link that is not fully disconnected queues
     * the runnable. A true result means the runnable will run on the onDisconnected callback. A false
     * result means it was not queued and never runs here.
     */
    public synchronized boolean waitForCompletion(boolean force, Runnable runnable) {
        // Stays false when force is true, because that branch cancels each slot instead of
        // checking whether it is busy.
        boolean anyBusy = false;
        for (CommandState commandState : this.states.values()) {
            if (force) {
                // Uses cancel() here, unlike the onCancel() used by cancelAllStates.
                commandState.cancel();
            } else if (!(commandState instanceof FinishedState)) {
                anyBusy = true;
            }
        }
        // With force false, all slots idle and the link Disconnected, the result is false. The
        // same call with one busy slot, or with the link in any other state, queues the runnable
        // and returns true.
        if (anyBusy || this.gattAgent.getConnectionState() != GattClient.ConnectionState.Disconnected) {
            this.pendingCompletions.add(runnable);
            Logger2.verbose("waitForCompletion() Wait for disconnection of device=" + this.currentDevice.getAddress() + " force=" + force + " handler=" + runnable.hashCode());
            return true;
        }
        Logger2.verbose("waitForCompletion() Already disconnected: device=" + this.currentDevice.getAddress() + " force=" + force);
        return false;
    }

    /**
     * Passes bond-state broadcasts to every slot, but only those for the address of currentDevice.
     */
    private class BondStateReceiver extends BroadcastReceiver {
        private BondStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.verboseArgs(context, intent);
            if (intent == null) {
                return;
            }
            // Broadcasts without a device extra are ignored.
            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bluetoothDevice == null) {
                return;
            }
            // Takes the manager's lock, as the GATT callbacks do, before reading the device
            // address and touching states.
            synchronized (CommandManager.this) {
                String address = CommandManager.this.currentDevice.getAddress();
                // An empty or null address on the held device cannot match, so the broadcast is
                // dropped.
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                // Addresses are compared ignoring the case of their hex letters.
                if (address.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                    Iterator it = CommandManager.this.states.values().iterator();
                    while (it.hasNext()) {
                        ((CommandState) it.next()).onBondingStateChanged(intent);
                    }
                }
            }
        }
    }
}
