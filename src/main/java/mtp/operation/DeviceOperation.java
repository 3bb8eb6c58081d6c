package mtp.operation;

import app.connection.ConnectionTasks;
import app.mtp.operation.ReceiveDataOperationRequester;
import app.mtp.operation.SendDataOperationRequester;
import app.transfer.listener.StatusListener;
import app.usb.mtp.UsbMtpConnection;
import app.util4.Logger2;

import ptp.DataPhase;
import ptp.OperationCode;
import ptp.protocol.OperationListener;
import ptp.protocol.Transaction;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs PTP transactions over the USB connection, each with a fresh requester and the next
 * transaction ID: a data-out transaction sends its data after the request, any other one receives
 * the data and response. An operation that times out is reported to the callback.
 */
public final class DeviceOperation implements OperationListener {
    private final UsbMtpConnection connection;
    private final OperationCallback callback;
    private final AtomicInteger transactionId = new AtomicInteger();

    public DeviceOperation(UsbMtpConnection connection, OperationCallback callback) {
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public void onOperationSent(Transaction operation) {
        execute(operation);
    }

    @Override
    public void onOperationDone(Transaction operation) {
        execute(operation);
    }

    private void execute(Transaction operation) {
        Logger2.traceWithArgs(operation);
        int id = transactionId.getAndIncrement();
        StatusListener timeoutListener = callback::onOperation;
        if (operation.getPhase() == DataPhase.DataOutPhase) {
            SendDataOperationRequester requester = new SendDataOperationRequester(connection);
            // sendData blocks on the USB writes, so it runs off the caller's thread.
            ConnectionTasks.execute(() -> requester.sendData(operation.getCode(), id, operation.getParameters(),
                    operation.getData(), operation.getCallback(), timeoutListener));
        } else {
            new ReceiveDataOperationRequester(connection).execute(operation.getCode(), id, operation.getParameters(),
                    operation.getCallback(), timeoutListener);
        }
    }

    public interface OperationCallback {
        void onOperation(OperationCode operationCode);
    }
}
