/*
 * Downloads the camera's whole-file dataset and hands the parsed ResponseData to a callback.
 * startDownload stores the callback and submits a DownloadData transaction with AllFile scope.
 * Chunks collect in a little-endian buffer sized by the first chunk, and onListResult flips the
 * buffer and parses it. Device errors, and buffers too short to parse, both reach
 * onDownloadFailed. The buffer is never cleared, and the control controller creates a fresh
 * instance for each download.
 */
package app.lut;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.camera.prop.FileTransferScope;
import app.dataset.ResponseData;
import app.transfer.listener.TransferListener;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.DownloadDataTransaction;
import ptp.protocol.OperationListener;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Control Download Dataを行うためのアクセッササブモジュール。
 */
public class LutAllDownloadController extends AbstractConnection implements TransferListener {
    private static final Logger LOG = LoggerFactory.getLogger(LutAllDownloadController.class);
    private final OperationListener commandSender;
    /**
     * Allocated on the first chunk from its total size and filled in arrival order.
     */
    private ByteBuffer dataBuffer;
    /**
     * Set by startDownload; both completion paths call it.
     */
    private DownloadCallback callback;

    public LutAllDownloadController(final OperationListener commandSender) {
        LOG.debug("LUTAllDownLoadController");
        this.commandSender = commandSender;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloadedDataSize, long totalDataSize, byte[] data) {
        LOG.debug("progressChanged operationCode:" + operationCode.getCode() + " " + operationCode.name());
        LOG.debug("progressChanged downloaded:" + downloadedDataSize);
        LOG.debug("progressChanged fileSize:" + totalDataSize);
        LOG.debug("progressChanged data:" + new String(data));
        if (dataBuffer == null) {
            dataBuffer = ByteBuffer.allocate((int) totalDataSize);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        dataBuffer.put(data);

    }

    /**
     * The callback is stored before the transaction is submitted, because replies report through
     * it.
     */
    public void startDownload(final DownloadCallback callback) {
        LOG.debug("execute");
        this.callback = callback;
        commandSender.onOperationDone(DownloadDataTransaction.create(FileTransferScope.AllFile, this));
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        LOG.debug("onOperationRequestFailed operationCode:" + operationCode.getCode() + " " + operationCode.name());
        LOG.debug("onOperationRequestFailed responseCode:" + responseCode.getCode() + " " + responseCode.name());
        callback.onDownloadFailed(responseCode);
    }

    @Override
    public void onListResult(OperationCode operationCode, List parsedData) {
        LOG.debug("onOperationRequested operationCode:" + operationCode.getCode() + " " + operationCode.name());

        // Limits reading to the bytes actually received, starting from 0.
        dataBuffer.flip();
        try {
            // array() exposes the whole backing array, so the log shows the full allocated
            // capacity.
            LOG.debug("onOperationRequested mILUTAllDownloadData:" + new String(dataBuffer.array()));

            callback.onDownloadData(ResponseData.parse(dataBuffer));
        } catch (BufferUnderflowException e) {
            LOG.debug(e.toString());
            callback.onDownloadFailed(ResponseCode.InvalidParameter);
        }
    }

    /**
     * コールバックインターフェース定義。
     */
    public interface DownloadCallback {
        /**
         * ダウンロード完了時に呼び出される。
         * @param downloadDataset ダウンロードされたデータ。
         */
        void onDownloadData(ResponseData downloadDataset);

        /**
         * ダウンロード失敗時に呼び出される。
         * @param response 失敗時のレスポンスコード。
         */
        void onDownloadFailed(ResponseCode response);
    }
}
