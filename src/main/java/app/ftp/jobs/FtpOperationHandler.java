/*
 * Sends one FTP job-list control request to the camera and reports its outcome. start records the
 * job action and the callback, then queues a request built from the action, progress scope and
 * transaction ids, with this object as its operation callback. Success and failure replies are
 * forwarded together with the recorded action. Data replies are ignored.
 */
package app.ftp.jobs;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.JobAction;
import app.camera.prop.ProgressScope;
import app.camera.prop.SdioControlFtpJobListRequest;
import app.camera.prop.TransactionExecutor;

import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Logger2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpOperationHandler extends ActivatableNode implements AbstractOperation.OperationCallback {
    private static final Logger logger = LoggerFactory.getLogger(FtpOperationHandler.class);
    private final TransactionExecutor sender;
    private OperationCallback callback;
    /**
     * Passed back in both outcome callbacks alongside the result.
     */
    private JobAction operation;

    public FtpOperationHandler(TransactionExecutor sender) {
        Logger2.verboseCaller();
        this.sender = sender;
    }

    public interface OperationCallback {
        void onSucceeded(JobAction operation);

        void onFailed(JobAction operation, ResponseCode responseCode);
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        logger.debug("onOperationRequested operationCode = " + operationCode.toString());
        callback.onSucceeded(operation);
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        logger.debug("onOperationRequestFailed operationCode = " + operationCode.toString() + " responseCode = " + responseCode.toString());
        callback.onFailed(operation, responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long uniqueId, long progress, byte[] data) {
    }


    public void start(JobAction operation, ProgressScope scope, byte[] transactionIds, OperationCallback callback) {
        Logger2.verboseArgs(operation);

        // start overwrites the action and the callback. If a reply to an earlier request arrives
        // after a second start, it is reported with the newer action and to the newer callback, so
        // keep one request per handler in flight at a time.
        this.operation = operation;
        this.callback = callback;
        sender.enqueue(SdioControlFtpJobListRequest.create(operation, scope, transactionIds, this));
    }
}
