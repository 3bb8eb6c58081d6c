package lut;

import app.camera.prop.DataSetType;
import app.camera.prop.TransactionExecutor;
import app.camera.prop.SdioControlUploadDataRequest;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Control Upload  Data Set用
 *
 */
class LutAllUploadController extends ActivatableNode implements AbstractOperation.OperationCallback {

    private final TransactionExecutor connection;
    private ByteBuffer buffer;
    private UploadListener listener;

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LutAllUploadController.class);

    /**
     * Constructs new controller.
     *
     * @param connection SDI connection.
     */
    public LutAllUploadController(TransactionExecutor connection) {
        Logger2.verboseCaller();
        this.connection = connection;
    }

    /**
     * Starts control upload data transaction.
     *
     * @param isAllControl true to upload as CameraSetting, false to upload as BaseLookImport
     * @param listener    callback when upload is completed.
     * @see LutAllUploadController.UploadListener
     * @param dataBytes 送信するデータ
     */
    public void startUpload(boolean isAllControl, UploadListener listener, byte[] dataBytes) {
        if (Assertions.checkNull(this.listener, "mILUTAllUploadData")) {
            Logger2.verboseCaller();
            DataSetType dataSetType = isAllControl ? DataSetType.CameraSetting: DataSetType.BaseLookImport;
            this.listener = listener;
            connection.enqueue(SdioControlUploadDataRequest.create(dataSetType, dataBytes, this));
        }
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        logger.debug("LUTAllControlUploadController onOperationRequested:");
        this.listener.onUploadSucceeded(operationCode);
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
        logger.debug("LUTAllControlUploadController onOperationRequestFailed:");
        this.listener.onUploadFailed(responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloaded, long fileSize, byte[] data) {
        Logger2.verboseArgs(downloaded, fileSize);
        if (this.buffer == null) {
            this.buffer = ByteBuffer.allocate((int)fileSize);
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        this.buffer.put(data);
    }

    /**
     * Callback for Upload Data Set
     */
    public interface UploadListener {

        /**
         * Notifies when upload process is completed successfully.
         */
        void onUploadSucceeded(OperationCode operationCode);

        /**
         * Notifies when upload process is failed.
         */
        void onUploadFailed(ResponseCode responseCode);
    }
}
