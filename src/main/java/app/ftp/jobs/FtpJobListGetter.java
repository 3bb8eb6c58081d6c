/*
 * Fetches the camera's FTP job list with one request and hands the parsed result to a single
 * callback. start stores the callback and the onlyDifference flag, then queues a request with this
 * object as its operation callback. Data chunks arrive through onDataReceived and are appended to
 * one little-endian buffer. On success the buffer is flipped and parsed into a JobSyncResponse; on
 * failure the response code is passed on.
 */
package app.ftp.jobs;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.SdioGetFtpJobListRequest;
import app.camera.prop.TransactionExecutor;

import app.operation.AbstractOperation;
import app.transfer2.JobSyncResponse;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

class FtpJobListGetter extends ActivatableNode implements AbstractOperation.OperationCallback {
    private static final Logger logger = LoggerFactory.getLogger(FtpJobListGetter.class);
    private final TransactionExecutor sender;
    private FtpJobListCallback callback;
    /**
     * Null until the first chunk arrives. It is then sized from that chunk's transmittedSize, so
     * all later chunks must fit inside it or put throws.
     */
    private ByteBuffer buffer;
    /**
     * Stored by start and passed back to the callback together with the parsed list.
     */
    private boolean onlyDifference;

    public FtpJobListGetter(TransactionExecutor sender) {
        Logger2.verboseCaller();

        this.sender = sender;
    }

    public interface FtpJobListCallback {
        void onFtpJobListReceived(boolean onlyDifference, JobSyncResponse jobSyncResponse);

        void onGetFtpJobListAcquisitionFailed(ResponseCode responseCode);
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        Logger2.verboseCaller();

        Assertions.checkFalse(buffer.position() == buffer.capacity(), "mFtpJobListDataset.position()[" + buffer.position() + "] == mFtpJobListDataset.capacity()[" + buffer.capacity() + "]");

        ((Buffer) buffer).flip();
        // The flip before this call sets the limit to the bytes written and the position to zero,
        // so parsing reads exactly the received data. A null parse result throws here and never
        // reaches the callback.
        callback.onFtpJobListReceived(onlyDifference, Objects.requireNonNull(JobSyncResponse.parse(buffer)));
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
        logger.warn("FtpJobListGetter onOperationRequestFailed: {} {}", operationCode, responseCode);
        callback.onGetFtpJobListAcquisitionFailed(responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long transactionId, long transmittedSize, byte[] data) {
        Logger2.verboseArgs(transactionId, transmittedSize);
        if (buffer == null) {
            // The first chunk fixes the capacity from transmittedSize, cast to int. Later chunks
            // append to the same buffer.
            buffer = ByteBuffer.allocate((int) transmittedSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        buffer.put(data);
    }


    public void start(boolean onlyDifference, FtpJobListCallback callback) {
        // The request is sent only while no callback is stored. Nothing clears the callback, so
        // each getter serves one request, and FtpJobListUpdater creates a new getter for every
        // fetch.
        if (!Assertions.checkNull(this.callback, "mFtpJobListCallback")) {
            return;
        }
        Logger2.verboseArgs(onlyDifference);

        // Both fields are set before the request is queued, so the replies find them in place.
        this.callback = callback;
        this.onlyDifference = onlyDifference;

        sender.enqueue(SdioGetFtpJobListRequest.create(onlyDifference, this));
    }
}
