/*
 * Sends an external data list of a given FileKind to the camera and reports the outcome to a
 * SetExternalDataListener. sendExternalData stores the kind and listener, then enqueues the
 * request with this object as its callback. The success and failure callbacks pass the stored kind
 * back to the listener.
 */
package lut;

import app.camera.prop.FileKind;
import app.camera.prop.TransactionExecutor;
import app.camera.prop.SdioSetExternalDataListRequest;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import ptp.OperationCode;
import ptp.ResponseCode;

public class SetExternalDataListController extends ActivatableNode implements AbstractOperation.OperationCallback {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(SetExternalDataListController.class);
    /**
     * Set only by sendExternalData; both result callbacks use it, so requests must go through that
     * method.
     */
    private SetExternalDataListController.SetExternalDataListener mIExternalDataListSender;
    private final TransactionExecutor connection;
    /**
     * Kept so the callbacks can report which kind of data the finished request carried.
     */
    private FileKind dataType;

    public SetExternalDataListController(TransactionExecutor connection) {
        logger.debug("SetExternalDataListController コンストラクター");
        this.connection = connection;
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        logger.debug("SetExternalDataListController onOperationRequested" + " operationCode:" + operationCode.name());
        this.mIExternalDataListSender.onDataSent(this.dataType);
    }

    public void sendExternalData(FileKind fileKind, byte[] externalData, SetExternalDataListController.SetExternalDataListener iExternalDataListSender) {
        logger.debug("SetExternalDataListController dataType:" + fileKind.name());
        this.dataType = fileKind;
        this.mIExternalDataListSender = iExternalDataListSender;
        // Enqueued last, after both fields are set, so a callback fired by the request sees them.
        this.connection.enqueue(SdioSetExternalDataListRequest.create(fileKind, externalData, this));
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        logger.debug("SetExternalDataListController onOperationRequested onOperationRequestFailed:" + operationCode.name() +
                "responseCode:" + responseCode.name());
        this.mIExternalDataListSender.onDataFailed(this.dataType, responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloaded, long fileSize, byte[] bytes) {
        // Any received bytes are only logged, decoded with the platform default charset, and are
        // not stored.
        logger.debug("SetExternalDataListController progressChanged operationCode:" + operationCode.name() + "data:" + new String(bytes));

    }

    public interface SetExternalDataListener {
        void onDataSent(FileKind dataType);

        void onDataFailed(FileKind dataType, ResponseCode responseCode);
    }
}
