package sessioninfo;

import app.camera.prop.GetDeviceInfoCommand;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.probe.EventDispatcher;
import app.util.ActivatableNode;
import app.util.Logger2;
import app.util.Threads;
import mtp.device.DeviceInfo2;
import ptp.EventCode;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the device info of the PTP/IP session: load() reads it with GetDeviceInfo and reads it
 * again on each DeviceInfoChanged event, as the USB session's DeviceInfoUpdater does. Listeners
 * hear of each new dataset or of a failed read, from a background thread.
 */
public class SessionInfoController extends ActivatableNode implements AbstractOperation.OperationCallback, EventDispatcher.EventCallback {
    private final TransactionExecutor connection;
    private final EventDispatcher eventDispatcher;
    private final List listeners = new LinkedList();
    private ByteBuffer buffer;
    private DeviceInfo2 deviceInfo;

    public SessionInfoController(TransactionExecutor connection, EventDispatcher eventDispatcher) {
        Logger2.verboseCaller();
        this.connection = connection;
        this.eventDispatcher = eventDispatcher;
    }

    public synchronized void addListener(Listener listener) {
        Logger2.verboseCaller();
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        Logger2.verboseCaller();
        listeners.remove(listener);
    }

    /**
     * The first read starts before subscribing, so the current info arrives even if no change
     * event ever comes.
     */
    public void load() {
        Logger2.verboseCaller();
        connection.enqueue(GetDeviceInfoCommand.create(this));
        eventDispatcher.addListener(EnumSet.of(EventCode.DeviceInfoChanged), this);
    }

    /**
     * The last dataset read, or null before the first read ends.
     */
    public synchronized DeviceInfo2 getMediaInfo() {
        return deviceInfo;
    }

    @Override
    public void onEvent(List<Integer> parameters) {
        if (active) {
            return;
        }
        Logger2.verboseArgs(parameters);
        connection.enqueue(GetDeviceInfoCommand.create(this));
    }

    @Override
    public synchronized void onDataReceived(OperationCode operationCode, long currentPosition, long totalDataLength, byte[] data) {
        if (buffer == null) {
            // Sized once from the total length the start packet announced.
            buffer = ByteBuffer.allocate((int) totalDataLength);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        buffer.put(data);
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        final DeviceInfo2 info;
        synchronized (this) {
            if (buffer == null) {
                return;
            }
            ((Buffer) buffer).flip();
            info = DeviceInfo2.parse(buffer);
            // Each read fills its own buffer.
            buffer = null;
            deviceInfo = info;
        }
        Logger2.verboseArgs(info);
        final List<Listener> snapshot = snapshot();
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : snapshot) {
                    if (active) {
                        return;
                    }
                    listener.onMediaInfoChanged(info);
                }
            }
        });
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, final ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
        synchronized (this) {
            buffer = null;
        }
        final List<Listener> snapshot = snapshot();
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : snapshot) {
                    if (active) {
                        return;
                    }
                    listener.onRecordError(responseCode);
                }
            }
        });
    }

    private synchronized List<Listener> snapshot() {
        return new LinkedList<Listener>(listeners);
    }

    /**
     * Told of each device info dataset read, or of the response code of a failed read.
     */
    public interface Listener {
        void onMediaInfoChanged(DeviceInfo2 deviceInfo);

        void onRecordError(ResponseCode responseCode);
    }
}
