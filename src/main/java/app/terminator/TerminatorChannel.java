/*
 * Closes a PTP session. Setting the callback enqueues a close-session transaction on the executor,
 * and the result of that operation is passed to the callback: onTerminated on success, or
 * onMessage with the response code on failure.
 */
package app.terminator;

import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.CloseSessionTransaction;
import app.camera.prop.TransactionExecutor;

import app.operation.AbstractOperation;

public class TerminatorChannel extends ActivatableNode implements AbstractOperation.OperationCallback {
    private TerminatorCallback terminatorCallback;

    private final TransactionExecutor dispatcher;

    public TerminatorChannel(TransactionExecutor transactionExecutor) {
        Logger2.trace();
        this.dispatcher = transactionExecutor;
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        Logger2.trace();
        this.terminatorCallback.onTerminated();
    }

    /**
     * Closing a session has no data phase, so received data is ignored.
     */
    @Override
    public void onDataReceived(OperationCode operationCode, long offset, long length, byte[] data) {
    }

    public void setTerminatorCallback(TerminatorCallback terminatorCallback) {
        // The close is enqueued only when Assertions.checkNull accepts the current callback.
        if (Assertions.checkNull(this.terminatorCallback, "mTerminatorCallback")) {
            Logger2.trace();
            this.terminatorCallback = terminatorCallback;
            // The callback is assigned before the transaction is enqueued, because both result
            // handlers call it.
            this.dispatcher.enqueue(CloseSessionTransaction.create(this));
        }
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.traceWithArgs(responseCode);
        this.terminatorCallback.onMessage(responseCode);
    }

    public interface TerminatorCallback {
        void onMessage(ResponseCode responseCode);

        void onTerminated();
    }
}
