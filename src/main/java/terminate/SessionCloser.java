/*
 * Closes the session in one round: close stores the callback and hands a CloseSession transaction,
 * with this object as its listener, to the OperationListener. The outcome arrives through one of
 * the TransferListener methods, each of which forwards it to the stored callback.
 */
package terminate;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import ptp.OperationCode;
import ptp.ResponseCode;
import ptp.protocol.CloseSessionTransaction;
import ptp.protocol.OperationListener;

import java.util.List;

/**
 * Closes the session on the camera with CloseSession. An OK response reports onTerminated; any
 * other status reports onTerminationFailed with the code.
 */
public final class SessionCloser implements TransferListener {
    private final OperationListener transactionExecutor;
    /**
     * Each close call replaces this callback, so a second close before the first finishes sends
     * both outcomes to the newer callback. It is null until close runs.
     */
    private Callback callback;

    public SessionCloser(OperationListener transactionExecutor) {
        this.transactionExecutor = transactionExecutor;
    }

    public void close(Callback callback) {
        Logger2.trace();
        this.callback = callback;
        transactionExecutor.onOperationDone(CloseSessionTransaction.create(this));
    }

    @Override
    public void onListResult(OperationCode operation, List<Integer> params) {
        Logger2.traceWithArgs(operation);
        callback.onTerminated();
    }

    @Override
    public void onStatusChanged(OperationCode operation, ResponseCode status) {
        Logger2.traceWithArgs(operation, status);
        // Any status that reaches this method is reported as a failure with that code; the code
        // itself is not checked here.
        callback.onTerminationFailed(status);
    }

    /**
     * Data phases are ignored; only the final result or status is passed on.
     */
    @Override
    public void onDataReceived(OperationCode operation, long offset, long totalLength, byte[] data) {
    }

    public interface Callback {
        void onTerminated();

        void onTerminationFailed(ResponseCode responseCode);
    }
}
