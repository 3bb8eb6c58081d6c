/*
 * Sends a list payload in a SetExternalDataList transaction tagged with a FileKind, then reports
 * the outcome with that kind to a callback. setExternalData records the kind and the callback
 * before it submits. onListResult reports success and onStatusChanged reports failure with the
 * response code. Reply chunks are only logged.
 */
package app.lut;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.camera.prop.FileKind;
import app.transfer.listener.TransferListener;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.OperationListener;
import ptp.protocol.SetExternalDataListTransaction;

import java.util.List;

/**
 * 外部データリストの設定を行うためのアクセッササブモジュール。
 */
public class SetExternalDataListController extends AbstractConnection implements TransferListener {
    private static final Logger LOG = LoggerFactory.getLogger(SetExternalDataListController.class);
    private final OperationListener commandSender;
    /**
     * Kept so both completion callbacks can report which kind was sent.
     */
    private FileKind dataType;
    private SetExternalDataCallback callback;

    public SetExternalDataListController(final OperationListener commandSender) {
        LOG.debug("SetExternalDataListController コンストラクター");

        this.commandSender = commandSender;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloadedDForwardDataSize, long dataSize, byte[] data) {
        LOG.debug("SetExternalDataListController progressChanged operationCode:" + operationCode.name() + "data:" + new String(data));
    }

    /**
     * Kind and callback are stored before submission; calling this again on the same instance
     * overwrites both for later replies.
     */
    public void setExternalData(FileKind dataType, final byte[] uploadData,
                                final SetExternalDataCallback callback) {
        LOG.debug("SetExternalDataListController dataType:" + dataType.name());
        this.dataType = dataType;
        this.callback = callback;
        commandSender.onOperationDone(SetExternalDataListTransaction.create(dataType, uploadData, this));
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode response) {
        LOG.debug("SetExternalDataListController onOperationRequested onOperationRequestFailed:" + operationCode.name() + "responseCode:" + response.name());
        this.callback.onSetDataFailed(dataType, response);
    }

    @Override
    public void onListResult(OperationCode operationCode, List parsedData) {
        LOG.debug("SetExternalDataListController onOperationRequested operationCode:" + operationCode.name());
        this.callback.onSetDataSucceeded(dataType);
    }

    /**
     * コールバック関数の定義インターフェース。
     */
    public interface SetExternalDataCallback {
        /**
         * 外部定義データ送信の成功を通知する。
         */
        void onSetDataSucceeded(FileKind type);

        /**
         * 外部定義データ送信の失敗を通知する。
         */
        void onSetDataFailed(FileKind type, ResponseCode response);
    }
}
