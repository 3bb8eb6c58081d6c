/*
 * Wraps one BluetoothGatt connection to a camera device and runs its reads and writes one at a
 * time. Characteristic and descriptor requests wait in a FIFO queue, and each next one starts when
 * the stack reports the current one done; results go to the GattCallback tagged with the
 * requesting CommandType. connect, disconnect, the bond listener and onConnectionStateChange drive
 * a four-state connection machine, and a 5-second handler timeout forces Disconnected when the
 * stack never reports it. MTU requests alternate between values, and the requested one is recorded
 * per device address in PairedDeviceRegistry. Every public method and stack callback locks the
 * instance.
 */
package app.bluetooth.camera;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import app.bluetooth2.BluetoothPairedDevice;
import app.bluetooth2.PairedDeviceRegistry;
import app.camera2.BluetoothCameraDevice;
import bluetooth.BondListener;
import bluetooth.BondStateMonitor;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Registered as the callback of the BluetoothGatt it creates through device.connectGatt(this), and
 * as the BondListener when connect starts bond monitoring.
 */
public class GattClient extends BluetoothGattCallback implements BondListener {

    private final BluetoothCameraDevice device;
    private final BondStateMonitor bondHelper;
    private final GattCallback callback;
    private final Handler handler;
    /**
     * Raw list of PendingOperation objects still waiting; the one in flight has already been
     * removed by poll, so it is never in here.
     */
    private final LinkedList operationQueue = new LinkedList();
    private static final Logger LOG = LoggerFactory.getLogger(GattClient.class);

    private BluetoothGatt gatt;
    private ConnectionState connectionState;
    /**
     * Type of the operation in flight; null means idle, which is what lets enqueueOperation start
     * work directly. Completion callbacks compare against it and drop reports that do not match.
     */
    private OperationType executingType;
    /**
     * CommandType of the in-flight operation, saved by the completion callbacks before executeNext
     * overwrites it.
     */
    private CommandType executingTarget;
    /**
     * Only silences the broadcast on an unplanned disconnect; callback.onDisconnected still runs.
     */
    private boolean suppressGattErrorNotification;

    /**
     * MTU to request; 0 means not chosen yet, so requestMtu derives one. Each accepted
     * onMtuChanged advances it through nextMtu.
     */
    private int mtu = 0;

    public GattClient(BluetoothCameraDevice device, BondStateMonitor bondHelper,
                      GattCallback callback, Handler handler) {
        this.device = device;
        this.connectionState = ConnectionState.Disconnected;
        this.suppressGattErrorNotification = false;
        this.bondHelper = bondHelper;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Below API 31 the handle is always closed. From API 31 it is closed only when
     * BLUETOOTH_CONNECT is granted (0 is PERMISSION_GRANTED). The field keeps its reference either
     * way, so later null checks still see a handle.
     */
    private void closeGatt() {
        LOG.debug("closeGatt");
        if (gatt == null) {
            LOG.debug("gatt is null ignore");
            return;
        }

        if (Build.VERSION.SDK_INT < 31
                || ContextCompat.checkSelfPermission(BaseApplication.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
            gatt.close();
        }
    }

    /**
     * Pops the next queued operation and marks it in flight, or marks the client idle when the
     * queue is empty. If the stack refuses to start it, its failure callback has already fired and
     * the method recurses to the following one, so a run of refused operations drains in one call,
     * one stack frame each.
     */
    private void executeNext() {
        PendingOperation operation = (PendingOperation) operationQueue.poll();
        if (operation == null) {
            executingType = null;
            executingTarget = null;
            LOG.debug("No operation is buffered.");
            return;
        }
        executingType = PendingOperation.getType(operation);
        executingTarget = PendingOperation.getTarget(operation);
        LOG.debug("Executing next operation: " + executingType + " Command: " + executingTarget);
        if (!executeOperation(operation)) {
            executeNext();
        }
    }

    /**
     * Returns false when the stack refuses to start the operation. The caller then gets a
     * synchronous failure callback with status GATT_FAILURE (0x101) and a null value.
     */
    private boolean executeOperation(final PendingOperation op) {
        BluetoothGattCharacteristic c;
        switch (PendingOperation.getType(op)) {
            case ReadChara:
                if (!gatt.readCharacteristic(PendingOperation.getCharacteristic(op))) {
                    LOG.error("Failed to read characteristic: " + PendingOperation.getCharacteristic(op));
                    callback.onCharacteristicRead(PendingOperation.getTarget(op), null, BluetoothGatt.GATT_FAILURE);
                    return false;
                }
                break;
            // Only the characteristic reference was queued, so the bytes written are whatever it
            // holds when this runs, not when writeCharacteristic was called.
            case WriteChara:
                // 書き込み前に現在の値を再設定する
                c = PendingOperation.getCharacteristic(op);
                c.setValue(c.getValue());
                if (!gatt.writeCharacteristic(c)) {
                    LOG.error("Failed to write characteristic: " + PendingOperation.getCharacteristic(op));
                    callback.onCharacteristicWrite(PendingOperation.getTarget(op), null, BluetoothGatt.GATT_FAILURE);
                    return false;
                }
                break;
            case ReadDesc:
                if (!gatt.readDescriptor(PendingOperation.getDescriptor(op))) {
                    LOG.error("Failed to read descriptor: " + PendingOperation.getDescriptor(op));
                    callback.onDescriptorRead(PendingOperation.getTarget(op), null, BluetoothGatt.GATT_FAILURE);
                    return false;
                }
                break;
            case WriteDesc:
                if (!gatt.writeDescriptor(PendingOperation.getDescriptor(op))) {
                    LOG.error("Failed to write descriptor: " + PendingOperation.getDescriptor(op));
                    callback.onDescriptorWrite(PendingOperation.getTarget(op), null, BluetoothGatt.GATT_FAILURE);
                    return false;
                }
        }
        return true;
    }

    /**
     * Up to API 33 the value flips: 294 gives 295, and anything else, 295 or 0 included, gives
     * 294. Above API 33 the result is always 512.
     */
    private int nextMtu(int mtu) {
        if (Build.VERSION.SDK_INT <= 33) {
            if (mtu == 294) {
                return 295;
            }
            return 294;
        }
        return 512;
    }

    /**
     * Refuses to queue when there is no handle or when an operation with the same type and target
     * is still waiting; a matching one already in flight does not block, since it has left the
     * queue. Starts execution at once only when idle; otherwise the current operation's completion
     * callback will reach it.
     */
    private boolean enqueueOperation(OperationType type, CommandType target, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor) {
        if (gatt == null) {
            LOG.error("GATT is not connected.");
            return false;
        }
        for (PendingOperation o : (LinkedList<PendingOperation>) operationQueue) {
            if (PendingOperation.getTarget(o) == target && PendingOperation.getType(o) == type) {
                LOG.error("Buffer is full for " + target + " operation: " + type);
                return false;
            }
        }
        PendingOperation op = new PendingOperation();
        PendingOperation.setType(op, type);
        PendingOperation.setTarget(op, target);
        PendingOperation.setCharacteristic(op, characteristic);
        PendingOperation.setDescriptor(op, descriptor);
        LOG.debug("Buffering operation: " + type + " for " + target);
        operationQueue.add(op);

        if (executingType == null) {
            executeNext();
        }
        return true;
    }

    /**
     * One queued request; enqueueOperation fills the characteristic or the descriptor to match the
     * type and leaves the other null.
     */
    private static class PendingOperation {

        private OperationType type;
        private BluetoothGattCharacteristic characteristic;
        private BluetoothGattDescriptor descriptor;
        private CommandType target;

        static BluetoothGattCharacteristic getCharacteristic(PendingOperation op) {
            return op.characteristic;
        }

        static BluetoothGattDescriptor getDescriptor(PendingOperation op) {
            return op.descriptor;
        }

        static OperationType getType(PendingOperation op) {
            return op.type;
        }

        static CommandType getTarget(PendingOperation op) {
            return op.target;
        }

        static void setType(PendingOperation op, OperationType operationType) {
            op.type = operationType;
        }

        static void setTarget(PendingOperation pendingOperation, CommandType commandType) {
            pendingOperation.target = commandType;
        }

        static void setCharacteristic(PendingOperation pendingOperation, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            pendingOperation.characteristic = bluetoothGattCharacteristic;
        }

        static void setDescriptor(PendingOperation pendingOperation, BluetoothGattDescriptor bluetoothGattDescriptor) {
            pendingOperation.descriptor = bluetoothGattDescriptor;
        }
    }

    private enum OperationType {ReadChara, ReadDesc, WriteChara, WriteDesc}

    /**
     * Posts the same Runnable that disconnect posts; removeCallbacks in cancelDisconnectTimeout
     * drops every pending post of it.
     */
    public synchronized void scheduleDisconnectTimeout() {
        handler.postDelayed(disconnectTimeout, 5000);
    }

    public synchronized void cancelDisconnectTimeout() {
        handler.removeCallbacks(disconnectTimeout);
    }

    /**
     * BondListener#onBonded()
     * ボンド完了後に呼び出されます。
     */
    @Override
    public synchronized void onBonded() {
        // Bonding can finish after disconnect or an error has moved the state on, so the handle is
        // created only while the connect is still pending.
        if (connectionState == ConnectionState.Connecting) {
            gatt = device.connectGatt(this);
            LOG.debug("Started connecting after bonding");
        } else {
            LOG.error("Bonded unexpectedly.");
        }
    }

    public enum ConnectionState {Connecting, Connected, Disconnecting, Disconnected}

    /**
     * Clearing the in-flight type makes a late completion report for a dropped operation fail its
     * type check and be ignored.
     */
    public synchronized void resetOperations() {
        executingType = null;
        executingTarget = null;
        operationQueue.clear();
        bondHelper.reset();
    }

    /**
     * 接続
     *
     * @param isFirstTime true：初回接続の場合 / false：Retry
     * @return 接続済みの場合はfalse、それ以外はtrueを返却します。
     */
    public boolean connect(boolean isFirstTime) {
        // A Connecting state returns true without starting again, and Connected returns false.
        // From Disconnected or Disconnecting any old handle is closed and a new attempt begins. On
        // a first attempt the bond monitor may take over, and connectGatt then waits for onBonded;
        // retries, or a first attempt the monitor declines, connect at once. Either way the state
        // becomes Connecting, and a pending disconnect timeout is cancelled so it cannot tear down
        // the new attempt.
        synchronized (this) {
            LOG.debug("JIRA-13744 connect isFirstTime = " + isFirstTime);
            switch (connectionState) {
                case Connecting:
                    LOG.debug("Already connecting.");
                    return true;
                case Connected:
                    LOG.debug("Already connected.");
                    return false;
                default:
                    break;
            }
            if (gatt != null) {
                gatt.close();
            }
            if (isFirstTime && bondHelper.startBondMonitoring(device, this)) {
                LOG.debug("Started bonding for Acme device.");
            } else {
                gatt = device.connectGatt(this);
                LOG.debug("Started connecting.");
            }
            connectionState = ConnectionState.Connecting;
            handler.removeCallbacks(disconnectTimeout);
        }
        return true;
    }

    /**
     * Clears the queue first. Without a handle the state drops straight to Disconnected. Otherwise
     * the stack is asked to disconnect, and unless already Disconnected the 5-second timeout
     * starts and the state becomes Disconnecting, which marks the coming STATE_DISCONNECTED report
     * as expected.
     */
    public synchronized void disconnect() {
        resetOperations();
        if (gatt == null) {
            connectionState = ConnectionState.Disconnected;
            LOG.debug("Disconnected before connected.");
            return;
        }
        try {
            gatt.disconnect();
        } catch (NullPointerException e) {
            LOG.error("" + e);
        }
        if (connectionState == ConnectionState.Disconnected) {
            LOG.debug("Started disconnecting though already disconnected.");
            return;
        }
        handler.postDelayed(disconnectTimeout, 5000);
        connectionState = ConnectionState.Disconnecting;
        LOG.debug("Started disconnecting.");
    }

    /**
     * The outcome arrives later through onServicesDiscovered; false means no handle or the stack
     * refused to start.
     */
    public boolean discoverServices() {
        synchronized (this) {
            if (gatt != null) {
                LOG.debug("Discovering services");
                return gatt.discoverServices();
            } else {
                LOG.error("Not connected.");
                return false;
            }
        }
    }

    /**
     * Notifications skip the queue and the in-flight check and go straight to the callback.
     */
    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        callback.onCharacteristicChanged(characteristic);
    }

    /**
     * Each completion callback has the same shape: a report whose type does not match the
     * in-flight operation is dropped; otherwise the target is saved, the next queued operation is
     * started, and only then is the result forwarded.
     */
    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (executingType != OperationType.ReadChara) {
            LOG.error("mExecutingOperationType does not match:" + executingType);
            return;
        }
        final CommandType target = executingTarget;
        executeNext();
        callback.onCharacteristicRead(target, characteristic, status);
    }

    /**
     * Same pattern as onCharacteristicRead, for characteristic writes.
     */
    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (executingType != OperationType.WriteChara) {
            LOG.error("mExecutingOperationType does not match:" + executingType);
            return;
        }
        final CommandType target = executingTarget;
        executeNext();
        callback.onCharacteristicWrite(target, characteristic, status);
    }

    /**
     * 以下の状態について、接続状態の変化通知を取得します。
     * ①通常の切断
     * ②GATTエラーによる切断
     *
     * @param gatt     the GATT client corresponding to the BLE peripheral
     * @param status   status indicating whether the connection state change attempt succeeded
     * @param newState the new connection state
     */
    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        LOG.debug("Connection state changed: " + gatt + " status: " + status + " new state: " + newState + " current state: " + connectionState);

        // Handled before newState is looked at. It clears the queue, closes the handle and moves
        // straight to Disconnected.
        // 133 is the stack's GATT_ERROR; BluetoothGatt declares no constant for it.
        if (status == 133) {
            if (connectionState != ConnectionState.Connecting) {
                LOG.error("Received GATT connection error unexpectedly.");
            }
            resetOperations();
            closeGatt();
            connectionState = ConnectionState.Disconnected;
            callback.onConnectionError();
            return;
        }

        // Any status other than 133 with STATE_CONNECTED counts as connected.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (connectionState != ConnectionState.Connecting) {
                LOG.error("Connected GATT unexpectedly.");
            }
            connectionState = ConnectionState.Connected;
            callback.onConnected();
            return;
        }

        // A disconnect is reported as an error unless disconnect()
        // asked for it or suppression is set.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Only disconnect() sets Disconnecting, so any other state here means an unplanned
            // drop.
            if (connectionState != ConnectionState.Disconnecting) {
                LOG.error("Disconnected GATT unexpectedly.");

                if (!suppressGattErrorNotification) {
                    NotificationManager2.NotificationMessage msg = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_BLUETOOTH_GATT_AGENT");
                    msg.putObject("NOTIFICATION_KEY_ACTION", "NOTIFICATION_ACTION_GATT_ERROR");
                    msg.putObject("NOTIFICATION_KEY_ERROR", 1);
                    NotificationManager2.getInstance().send(msg);
                } else {
                    LOG.info("RX1-8175: GATT_ERROR notification suppressed for retry");
                }
            }
            // The teardown is the same for planned and unplanned drops; cancelling the timeout
            // keeps it from calling onDisconnected a second time.
            resetOperations();
            handler.removeCallbacks(disconnectTimeout);
            connectionState = ConnectionState.Disconnected;
            callback.onDisconnected();
            // Closing is posted to the front of the handler queue, so it runs after this callback
            // returns instead of inside it.
            handler.postAtFrontOfQueue(() -> closeGatt());
        } else {
            // Other reported states change nothing here.
            LOG.error("New connection state is unknown: " + newState);
        }

    }

    /**
     * Same pattern as onCharacteristicRead, for descriptor reads.
     */
    @Override
    public synchronized void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (executingType != OperationType.ReadDesc) {
            LOG.error("mExecutingOperationType does not match:" + executingType);
            return;
        }
        final CommandType target = executingTarget;
        executeNext();
        callback.onDescriptorRead(target, descriptor, status);
    }

    /**
     * Same pattern as onCharacteristicRead, for descriptor writes.
     */
    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (executingType != OperationType.WriteDesc) {
            LOG.error("mExecutingOperationType does not match:" + executingType);
            return;
        }
        final CommandType target = executingTarget;
        executeNext();
        callback.onDescriptorWrite(target, descriptor, status);
    }

    /**
     * API 33以下では、リクエストしたものと違う MTU はカメラ状態によっては無視する
     */
    @Override
    public synchronized void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        LOG.debug("onMtuChanged MTU: " + mtu);

        // When the report is dropped here, no callback runs, nothing is registered and this.mtu is
        // unchanged, so the next requestMtu repeats the same value.
        if (Build.VERSION.SDK_INT <= 33) {
            if (mtu != this.mtu && device.getCameraStatus().isRemotePowerOffEnabled()) {
                return;
            }
        }

        callback.onMtuChanged(mtu, status);
        // Stores the requested value, not the reported one, under this address for requestMtu to
        // read on a later connection; this.mtu then advances, e.g. a requested 294 makes the next
        // request 295 up to API 33.
        PairedDeviceRegistry.register(new BluetoothPairedDevice(device.getAddress(), device.getDeviceName(), this.mtu));
        this.mtu = nextMtu(this.mtu);
    }

    /**
     * Forwards only the status; callers then fetch services with findService.
     */
    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        callback.onServicesDiscovered(status);
        return;
    }

    /**
     * BluetoothGattServiceを取得します。
     *
     * @param serviceUuid UUID
     */
    public synchronized BluetoothGattService findService(String serviceUuid) {
        if (gatt == null) {
            LOG.error("Not connected.");
            return null;
        }
        // Compares whole UUID strings case-insensitively, so upper-case constants match the
        // lower-case form UUID.toString gives.
        for (BluetoothGattService service : gatt.getServices()) {
            if (serviceUuid.equalsIgnoreCase(service.getUuid().toString())) {
                LOG.debug("Service " + service + " found for " + serviceUuid);
                return service;
            }
        }
        LOG.error("service not found for " + serviceUuid);
        return null;
    }

    public synchronized ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Fires 5 seconds after disconnect or scheduleDisconnectTimeout unless cancelled. If the
     * client is not yet Disconnected it performs the same teardown as a STATE_DISCONNECTED report,
     * without the error broadcast.
     */
    private final Runnable disconnectTimeout = new Runnable() {

        @Override
        public void run() {
            synchronized (GattClient.this) {
                if (connectionState == ConnectionState.Disconnected) {
                    LOG.warn("Disconnection timeout is ignored; status is already disconnected.");
                    return;
                }
                LOG.warn("Disconnection timeout.");
                resetOperations();
                connectionState = ConnectionState.Disconnected;
                callback.onDisconnected();
                handler.postAtFrontOfQueue(() -> closeGatt());
            }
        }
    };

    // BluetoothGatt#refresh() でGATTをリフレッシュする
    public synchronized boolean refreshGattCache() {
        if (gatt == null) {
            return false;
        }
        try {
            // getMethod finds only public methods; a missing method or a failing call lands in the
            // catch and yields false, as does a non-Boolean result.
            final Method refreshMethod = gatt.getClass().getMethod("refresh");
            final Object returnValue = refreshMethod.invoke(gatt);
            if (returnValue instanceof Boolean) {
                return ((Boolean) returnValue).booleanValue();
            }
        } catch (Exception ex) {
            LOG.error("" + ex);
        }
        return false;
    }

    public boolean requestMtu() {
        synchronized (this) {
            if (gatt == null) {
                LOG.error("Not connected.");
                return false;
            }

            // The value is chosen only once per client; later calls resend what onMtuChanged
            // advanced it to. An empty registry starts at 294 up to API 33 or 512 above. Otherwise
            // it is the value after this address's stored one, e.g. stored 294 gives 295; with no
            // entry for this address, up to API 33 nextMtu(294) gives 295, above it 512.
            if (mtu == 0) {
                if (PairedDeviceRegistry.hasNoDevices()) {
                    this.mtu = Build.VERSION.SDK_INT <= 33 ? 294 : 512;
                } else {
                    int nextMtu = 294;
                    BluetoothPairedDevice pairedDevice = (BluetoothPairedDevice) PairedDeviceRegistry.snapshot().get(device.getAddress());
                    if (pairedDevice != null) {
                        nextMtu = pairedDevice.getMtu();
                    } else {
                        if (Build.VERSION.SDK_INT > 33) {
                            nextMtu = 512;
                        }
                    }
                    this.mtu = nextMtu(nextMtu);
                }
            }
            LOG.debug("Requesting MTU: " + this.mtu);
            return gatt.requestMtu(this.mtu);
        }
    }

    public synchronized boolean readCharacteristic(CommandType target, BluetoothGattCharacteristic characteristic) {
        return enqueueOperation(OperationType.ReadChara, target, characteristic, null);
    }

    public synchronized boolean writeCharacteristic(CommandType target, BluetoothGattCharacteristic characteristic) {
        return enqueueOperation(OperationType.WriteChara, target, characteristic, null);
    }

    public synchronized boolean writeDescriptor(CommandType target, BluetoothGattDescriptor descriptor) {
        return enqueueOperation(OperationType.WriteDesc, target, null, descriptor);
    }

    /**
     * Runs directly, outside the queue, and needs the handle that connect creates.
     */
    public synchronized boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return gatt.setCharacteristicNotification(characteristic, enable);
    }

    public synchronized void setSuppressGattErrorNotification(boolean isSuppressGattErrorNotification) {
        LOG.debug("setSuppressGattErrorNotification: " + isSuppressGattErrorNotification);
        suppressGattErrorNotification = isSuppressGattErrorNotification;
    }

}
