/*
 * Sends an error payload to the camera in a ControlReqError transaction and tells a callback
 * whether the camera accepted it. setExternalDataError stores the callback and then submits.
 * onListResult reports success and onStatusChanged reports failure with the response code. The
 * control controller uses it to send error lists built from failed requests.
 */
package app.lut;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.transfer.listener.TransferListener;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.ControlReqErrorTransaction;
import ptp.protocol.OperationListener;

import java.util.List;

/**
 * 外部データリストのエラー送信を行うためのアクセッササブモジュール。異常発生時に使用する。
 */
public class SetExternalDataListErrorController extends AbstractConnection implements TransferListener {
    private static final Logger LOG = LoggerFactory.getLogger(SetExternalDataListErrorController.class);
    private final OperationListener commandSender;
    /**
     * Set before each submission; both completion paths call it.
     */
    private SetExternalDataErrorCallback callback;

    public SetExternalDataListErrorController(final OperationListener commandSender) {
        LOG.debug("SetExternalDataListErrorController コンストラクター");
        this.commandSender = commandSender;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloadedDForwardDataSize, long dataSize, byte[] data) {
        LOG.debug("SetExternalDataListErrorController progressChanged operationCode:" + operationCode.name() + "data:" + new String(data));
    }

    /**
     * The payload is passed through unchanged; the caller builds it, for example from
     * ListItemsPacket.toBytes.
     */
    public void setExternalDataError(final byte[] uploadData,
                                     final SetExternalDataErrorCallback callback) {
        this.callback = callback;
        commandSender.onOperationDone(ControlReqErrorTransaction.create(uploadData, this));
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode response) {
        LOG.debug("SetExternalDataListErrorController onOperationRequested onOperationRequestFailed:" + operationCode.name() + "responseCode:" + response.name());
        this.callback.onSetDataErrorFailed(response);
    }

    @Override
    public void onListResult(OperationCode operationCode, List parsedData) {
        LOG.debug("SetExternalDataListErrorController onOperationRequested operationCode:" + operationCode.name());
        this.callback.onSetDataErrorSucceeded();
    }

    /**
     * コールバック関数定義インターフェース。
     */
    public interface SetExternalDataErrorCallback {
        /**
         * 外部定義データ送信の成功を通知する。
         */
        void onSetDataErrorSucceeded();

        /**
         * 外部定義データ送信の失敗を通知する。
         */
        void onSetDataErrorFailed(ResponseCode responseCode);
    }
}
