package lut;

import app.camera.prop.TransactionExecutor;
import app.camera.prop.SdioUploadDataRequest;
import app.camera.prop.TransferFileKind;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class LutAllUploadDataController extends ActivatableNode implements AbstractOperation.OperationCallback {
    private final TransactionExecutor connection;
    private ByteBuffer buffer;
    private UploadDataListener listener;

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LutAllUploadDataController.class);

    /**
     * Constructs new controller.
     *
     * @param connection SDI connection.
     */
    public LutAllUploadDataController(TransactionExecutor connection) {
        Logger2.verboseCaller();
        this.connection = connection;
    }

    /**
     * Starts upload data transaction.
     *
     * @param transferFileKind kind of the file to upload
     * @param fileDataBytes data to upload
     * @param listener    callback when upload is completed.
     * @see LutAllUploadDataController.UploadDataListener
     */
    public void startDataUpload(TransferFileKind transferFileKind, byte[] fileDataBytes, UploadDataListener listener) {
        if (Assertions.checkNull(this.listener, "mILUTAllUploadData")) {
            Logger2.verboseCaller();
            this.listener = listener;
            connection.enqueue(SdioUploadDataRequest.create(transferFileKind, fileDataBytes, this));
        }
    }


    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        logger.debug("LUTAllUploadData onOperationRequested operationCode:" + operationCode.name());
        this.listener.onUploadSucceeded();
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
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
    public interface UploadDataListener {

        /**
         * Notifies when upload process is completed successfully.
         */
        void onUploadSucceeded();

        /**
         * Notifies when upload process is failed.
         */
        void onUploadFailed(ResponseCode responseCode);
    }
}
