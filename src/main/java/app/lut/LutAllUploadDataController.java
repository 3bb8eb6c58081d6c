/*
 * Uploads a byte payload as a given object file type and reports success or failure to a single
 * callback. upload stores the callback and submits an UploadData transaction with this object as
 * its listener. onListResult and onStatusChanged then report the outcome. An instance accepts one
 * upload: a later call sees the callback already set and returns without sending. The control
 * controller uses it as the first step, before the control upload.
 */
package app.lut;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import app.util4.Logger2;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.ObjectFileType;
import ptp.protocol.OperationListener;
import ptp.protocol.UploadDataTransaction;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * LUTファイルのアップロードを行うサブモジュール。
 */
class LutAllUploadDataController extends AbstractConnection implements TransferListener {
    private static final Logger LOG = LoggerFactory.getLogger(LutAllUploadDataController.class);
    /**
     * Reply chunks are gathered here, sized by the first chunk's total size; the completion paths
     * do not read it.
     */
    private ByteBuffer dataBuffer;
    private final OperationListener commandSender;
    /**
     * Set only by the first upload call; both completion paths call it.
     */
    private UploadDataCallback callback;

    public LutAllUploadDataController(final OperationListener commandSender) {
        Logger2.trace();
        this.commandSender = commandSender;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloadedDataSize, long totalDataSize, byte[] data) {
        Logger2.traceWithArgs(downloadedDataSize, totalDataSize);
        if (dataBuffer == null) {
            dataBuffer = ByteBuffer.allocate((int) totalDataSize);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        dataBuffer.put(data);
    }

    public void upload(final ObjectFileType objectFileType, final byte[] uploadData,
                       UploadDataCallback callback) {
        // Returns early unless no callback is set yet, so each instance submits at most one
        // upload.
        if (!Assertions.assertNull(this.callback, "mILUTAllUploadData")) {
            return;
        }
        Logger2.trace();
        this.callback = callback;
        commandSender.onOperationDone(UploadDataTransaction.create(objectFileType, uploadData, this));
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode response) {
        Logger2.traceWithArgs(response);
        this.callback.onUploadFailed(response);
    }

    @Override
    public void onListResult(OperationCode operationCode, List parsedData) {
        LOG.debug("LUTAllUploadData onOperationRequested operationCode:" + operationCode.name());

        this.callback.onUploadSucceeded();
    }

    /**
     * 正常終了、失敗を通知するコールバック関数を定義するインターフェース。
     */
    public interface UploadDataCallback {
        /**
         * アップロード完了時に呼び出される。
         */
        void onUploadSucceeded();

        /**
         * アップロード失敗時に呼び出される。
         *
         * @param response 発生したエラーのレスポンスコード。
         */
        void onUploadFailed(ResponseCode response);
    }
}
