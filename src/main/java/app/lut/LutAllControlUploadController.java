/*
 * Sends a Control Upload Data transaction that carries an encoded payload, typed CameraSetting or
 * BaseLookImport according to the allControl flag. upload stores the callback and submits the
 * transaction with this object as its listener. Completion arrives through onListResult as success
 * with the operation code, or through onStatusChanged as failure with the response code. An
 * instance accepts one upload: a later call finds the callback already set and returns without
 * sending.
 */
package app.lut;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.camera.prop.DataSetType;
import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import app.util4.Logger2;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.ControlUploadDataTransaction;
import ptp.protocol.OperationListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * LUTAll 一括設定のためのアクセッササブモジュール。
 */
class LutAllControlUploadController extends AbstractConnection implements TransferListener {
    private static final Logger LOG = LoggerFactory.getLogger(LutAllControlUploadController.class);
    private final OperationListener commandSender;
    /**
     * Reply chunks are gathered here, sized by the first chunk's total size; the success path
     * passes on only the operation code.
     */
    private ByteBuffer dataBuffer;
    private UploadCallback callback;

    public LutAllControlUploadController(final OperationListener commandSender) {
        Logger2.trace();
        this.commandSender = commandSender;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloadedDatasize, long totalDatasize, byte[] data) {
        Logger2.traceWithArgs(downloadedDatasize, totalDatasize);
        if (dataBuffer == null) {
            dataBuffer = ByteBuffer.allocate((int) totalDatasize);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        dataBuffer.put(data);
    }

    /**
     * Returns early unless no callback is set yet, so each instance submits at most one
     * transaction.
     */
    public void upload(boolean allControl, UploadCallback callback,
                       final byte[] uploadData) {

        if (!Assertions.assertNull(this.callback, "mILUTAllUploadData")) {
            return;
        }
        Logger2.trace();

        // LutUploadDataResultController acts only on BaseLookImport results, so only an upload
        // with allControl false leads to its follow-up request.
        DataSetType dataSetType = allControl ? DataSetType.CameraSetting : DataSetType.BaseLookImport;
        this.callback = callback;
        commandSender.onOperationDone(ControlUploadDataTransaction.create(dataSetType, uploadData, this));
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode response) {
        Logger2.traceWithArgs(response);
        LOG.debug("LUTAllControlUploadController onOperationRequestFailed:");
        callback.onUploadFailed(response);
    }

    @Override
    public void onListResult(OperationCode operationCode, List parsedData) {
        LOG.debug("LUTAllControlUploadController onOperationRequested:");
        callback.onUploadSucceeded(operationCode);
    }

    /**
     * LUT 一括アップロード用のコールバック関数の定義。
     */
    public interface UploadCallback {
        /**
         * アップロード成功。
         */
        void onUploadSucceeded(OperationCode operationCode);

        /**
         * アップロード失敗。
         * @param response レスポンスコード。
         */
        void onUploadFailed(ResponseCode response);
    }
}
