/*
 * Fetches control-request info from the camera and reports the parsed header to a callback.
 * execute submits a GetControlReqInfo transaction with this object as its listener. Reply chunks
 * collect in a little-endian buffer sized by the first chunk; onListResult parses it and
 * onStatusChanged reports failure. The buffer is set back to null after each result or failure, so
 * an instance reused for every event starts fresh on the next execute. setCallback has to be
 * called before the transaction completes, because both completion paths call the callback.
 */
package app.lut;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.dataset.ResponseHeader;
import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import app.util4.Logger2;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.GetControlReqInfoTransaction;
import ptp.protocol.OperationListener;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Objects;

/**
 * LUTAll ControlRequestInfo(コントロールリクエスト情報)の取得を行うためのアクセッササブモジュール。
 */
class LutAllControlReqInfoController extends AbstractConnection implements TransferListener {
    private static final Logger LOG = LoggerFactory.getLogger(LutAllControlReqInfoController.class);
    private final OperationListener commandSender;
    /**
     * Allocated on the first chunk of each transfer and cleared when that transfer ends, on
     * success or failure.
     */
    private ByteBuffer dataBuffer;
    private ControlReqInfoCallback callback;

    public LutAllControlReqInfoController(final OperationListener commandSender) {
        Logger2.trace();
        this.commandSender = commandSender;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloadedDForwardDataSize, long dataSize, byte[] data) {
        Logger2.traceWithArgs(downloadedDForwardDataSize, dataSize);
        if (dataBuffer == null) {
            dataBuffer = ByteBuffer.allocate((int) dataSize);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        dataBuffer.put(data);
    }

    public void setCallback(final ControlReqInfoCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        commandSender.onOperationDone(GetControlReqInfoTransaction.create(this));
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode response) {
        Logger2.traceWithArgs(response);
        dataBuffer = null;
        callback.onControlReqInfoFailed(response);
    }

    @Override
    public void onListResult(OperationCode operationCode, List parsedData) {
        Logger2.trace();
        Assertions.assertFalse(dataBuffer.position() == dataBuffer.capacity(),
                "mSDIFocalMarkerInfoDataset.position()[" + dataBuffer.position() + "] == " +
                        "mSDIFocalMarkerInfoDataset.capacity()[" + dataBuffer.capacity() + "]");

        // Switches the buffer to reading, from 0 up to the bytes received.
        dataBuffer.flip();
        // A buffer too short to parse (BufferUnderflowException) or a null parse result (through
        // requireNonNull) is reported as InvalidParameter instead of being thrown.
        try {
            callback.onControlReqInfoReceived(
                    Objects.requireNonNull(ResponseHeader.parse(dataBuffer)));
        } catch (BufferUnderflowException | NullPointerException e) {
            Logger2.debug(e.toString());
            callback.onControlReqInfoFailed(ResponseCode.InvalidParameter);
        }
        // Cleared after either outcome of parsing.
        dataBuffer = null;
    }

    /**
     * コールバック関数の定義。
     */
    public interface ControlReqInfoCallback {
        void onControlReqInfoReceived(ResponseHeader dataset);

        void onControlReqInfoFailed(ResponseCode response);
    }
}
