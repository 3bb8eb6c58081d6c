package keepalive;

import app.camera.prop.GetDeviceInfoCommand;
import app.camera.prop.TransactionExecutor;
import app.camera.properties.DevicePropertyManager;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Logger2;
import app.util.Threads;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.util.LinkedHashMap;

/**
 * Keeps the command channel of an open PTP/IP session in use. The first device property data
 * tells it that the session is open; from then on, whenever no property data has come for one
 * interval, it sends a GetDeviceInfo request. activate() stops it.
 */
public class KeepAliveTask extends ActivatableNode implements DevicePropertyManager.PropertyListener, AbstractOperation.OperationCallback {
    /**
     * Not given by the code; chosen as half the PTP/IP probe interval (20 s) of ProbeRequester.
     */
    private static final int KEEP_ALIVE_INTERVAL_MS = 10000;

    private final TransactionExecutor connection;
    private volatile long lastActivity;
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (active) {
                return;
            }
            if (System.currentTimeMillis() - lastActivity >= KEEP_ALIVE_INTERVAL_MS) {
                Logger2.verboseCaller();
                connection.enqueueUnique(GetDeviceInfoCommand.create(KeepAliveTask.this));
            }
            Threads.runOnWorkerDelayed(this, KEEP_ALIVE_INTERVAL_MS);
        }
    };

    public KeepAliveTask(TransactionExecutor connection, DevicePropertyManager devicePropertyManager) {
        Logger2.verboseCaller();
        this.connection = connection;
        devicePropertyManager.addListener(this);
    }

    @Override
    public synchronized void onDevicePropertyChanged(LinkedHashMap properties) {
        if (active) {
            return;
        }
        lastActivity = System.currentTimeMillis();
        if (!started) {
            started = true;
            Threads.runOnWorkerDelayed(tick, KEEP_ALIVE_INTERVAL_MS);
        }
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(ResponseCode result) {
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        lastActivity = System.currentTimeMillis();
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(operationCode, responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long currentPosition, long totalDataLength, byte[] data) {
    }
}
