/*
 * Sends control request error data to the camera and tells a SetExternalDataErrorListener whether
 * the transaction succeeded. sendErrorData stores the listener and then enqueues the request with
 * this object as its callback. The listener then gets onSent, or onFailed with the camera's
 * response code.
 */
package lut;

import app.camera.prop.TransactionExecutor;
import app.camera.prop.SdioControlReqErrorRequest;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import ptp.OperationCode;
import ptp.ResponseCode;

public class SetExternalDataListErrorController extends ActivatableNode implements AbstractOperation.OperationCallback {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(SetExternalDataListErrorController.class);
    /**
     * Set only by sendErrorData, which must run before any result callback arrives.
     */
    private SetExternalDataErrorListener mIExternalDataListSender;
    private final TransactionExecutor connection;

    public SetExternalDataListErrorController(TransactionExecutor connection) {
        logger.debug("SetExternalDataListErrorController コンストラクター");
        this.connection = connection;
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        logger.debug("SetExternalDataListErrorController onOperationRequested" + " operationCode:" + operationCode.name());
        this.mIExternalDataListSender.onSent();
    }

    public void sendErrorData(byte[] errorData, SetExternalDataErrorListener iExternalDataListSender) {
        this.mIExternalDataListSender = iExternalDataListSender;
        // The listener is stored first, so a callback from this request finds it set.
        this.connection.enqueue(SdioControlReqErrorRequest.create(errorData, this));
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        logger.debug("SetExternalDataListErrorController onOperationRequested onOperationRequestFailed:" + operationCode.name() +
                "responseCode:" + responseCode.name());
        this.mIExternalDataListSender.onFailed(responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloaded, long fileSize, byte[] bytes) {
        // Received bytes are only logged and are never kept.
        logger.debug("SetExternalDataListErrorController progressChanged operationCode:" + operationCode.name() + "data:" + new String(bytes));

    }
    public interface SetExternalDataErrorListener {
        void onSent();

        void onFailed(ResponseCode responseCode);
    }
}
