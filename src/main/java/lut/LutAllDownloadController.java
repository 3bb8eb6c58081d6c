/*
 * Downloads the camera's all-file data in one transaction and delivers it to a DownloadListener as
 * parsed ResponseData. startDownload stores the listener and enqueues the request with this object
 * as its callback. onDataReceived gathers the chunks into a little-endian buffer allocated from
 * the first chunk's fileSize, and onOperationSucceeded flips that buffer and parses it.
 * LutAllController creates one instance for each download.
 */
package lut;

import app.camera.prop.FileTransferScope;
import app.camera.prop.TransactionExecutor;
import app.camera.prop.SdioDownloadDataRequest;
import app.dataset.ResponseData;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LutAllDownloadController extends ActivatableNode implements AbstractOperation.OperationCallback {
    private final TransactionExecutor connection;
    private ByteBuffer buffer;
    private DownloadListener listener;
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LutAllDownloadController.class);

    /**
     * LUTAllDownLoadController constructor.
     * @param connection SDIConnection
     */
    public LutAllDownloadController(TransactionExecutor connection) {
        logger.debug("LUTAllDownLoadController");
        this.connection = connection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        logger.debug("onOperationRequested operationCode:" + operationCode.getCode() + " " + operationCode.name());
        ((Buffer) this.buffer).flip();

        // The flip above limits reading to the received bytes. A ResponseData longer than those
        // bytes throws BufferUnderflowException, which is reported as InvalidParameter.
        try {
            // array() returns the whole backing array regardless of position and limit, and new
            // String decodes it with the platform default charset, so the log shows all allocated
            // bytes.
            logger.debug("onOperationRequested mILUTAllDownloadData:" + new String(this.buffer.array()));
            listener.onDownloaded(ResponseData.parse(buffer));
        }catch (BufferUnderflowException e) {
            logger.debug(e.toString());
            listener.onDownloadFailed(ResponseCode.InvalidParameter);
        }
    }

    /**
     * Starts getting response data of LUTAll
     * @param listener callback while start to download.
     * @see LutAllDownloadController.DownloadListener
     */
    public void startDownload(DownloadListener listener) {
        logger.debug("execute");
        // Stored before enqueuing, so any callback from the request finds the listener set.
        this.listener = listener;
        connection.enqueue(SdioDownloadDataRequest.create(FileTransferScope.AllFile, this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        logger.debug("onOperationRequestFailed operationCode:" + operationCode.getCode() + " " + operationCode.name());
        logger.debug("onOperationRequestFailed responseCode:" + responseCode.getCode() + " " + responseCode.name());
        // The camera's response code is passed through unchanged.
        this.listener.onDownloadFailed(responseCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDataReceived(OperationCode operationCode, long downloaded, long fileSize, byte[] data) {
        logger.debug("progressChanged operationCode:" + operationCode.getCode() + " " + operationCode.name());
        logger.debug("progressChanged downloaded:" + downloaded);
        logger.debug("progressChanged fileSize:" + fileSize);
        logger.debug("progressChanged data:" + new String(data));
        if (this.buffer == null) {
            // Allocated once from the first chunk's fileSize. For example, fileSize 300 sent as
            // chunks of 200 and 100 fills positions 0 to 299, while a total above fileSize would
            // make put throw BufferOverflowException.
            this.buffer = ByteBuffer.allocate((int)fileSize);
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        this.buffer.put(data);
    }

    /**
     * Callback for Down Load Data Set
     */
    public interface DownloadListener {

        /**
         * Notifies when download process is completed successfully.
         *
         * @param dataset Down Load Data Set
         * @see app.dataset.ResponseData
         */
        void onDownloaded(ResponseData dataset);

        /**
         * Notifies when download process is failed.
         *
         * @param responseCode response code of Down Load Data Set
         */
        void onDownloadFailed(ResponseCode responseCode);
    }

}
