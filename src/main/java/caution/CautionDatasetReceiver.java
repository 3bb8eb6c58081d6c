/*
 * Collects the data phase of one caution-info transaction into a little-endian buffer and passes
 * the result to one listener. requestCautionInfo stores the listener and enqueues an
 * SdioGetCautionInfoRequest with this object as its callback. The executor then calls
 * onDataReceived for each chunk, and then onOperationSucceeded or onOperationFailed. On success
 * the buffer is flipped and parsed with CautionDataset.fromBuffer; on failure only the response
 * code is passed on.
 */
package caution;

import app.camera.prop.SdioGetCautionInfoRequest;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import cautiondata.CautionDataset;
import cautiondata.CautionType;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class CautionDatasetReceiver extends ActivatableNode implements AbstractOperation.OperationCallback {
    private CautionListener callback;
    private final TransactionExecutor connection;
    /**
     * Null until the first data chunk arrives, then reused for every later chunk of the same
     * transfer.
     */
    private ByteBuffer buffer;

    public CautionDatasetReceiver(TransactionExecutor connection) {
        this.connection = connection;
        Logger2.verboseCaller();
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        Logger2.verboseCaller();
        boolean condition = buffer.position() == buffer.capacity();
        Assertions.checkFalse(condition,
                "mCautionInfoDataset.position()[" + buffer.position() + "] == mCautionInfoDataset.capacity()[" + buffer.capacity() + "]");
        ((Buffer) buffer).flip();
        CautionDataset dataset = CautionDataset.fromBuffer(buffer);
        callback.onCautionDataset(dataset);
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
        callback.onCautionInfo(responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long dataPhaseInfo, long receivedDataSize, byte[] data) {
        Logger2.verboseArgs(dataPhaseInfo, receivedDataSize);
        if (buffer == null) {
            // The first chunk's receivedDataSize fixes the capacity, so later chunks must fit in
            // it or put throws BufferOverflowException.
            buffer = ByteBuffer.allocate((int) receivedDataSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        buffer.put(data);
    }

    public void requestCautionInfo(CautionType cautionType, int cautionCode, CautionListener callback) {
        // Returns before enqueuing anything unless Assertions.checkNull returns true for the
        // listener already stored.
        if (!Assertions.checkNull(this.callback, "mCautionGetterCallback")) {
            return;
        }
        Logger2.verboseArgs(cautionType, cautionCode);
        this.callback = callback;

        connection.enqueue(SdioGetCautionInfoRequest.create(cautionCode, this));
    }

    public interface CautionListener {
        void onCautionInfo(ResponseCode responseCode);
        void onCautionDataset(CautionDataset dataset);
    }
}
