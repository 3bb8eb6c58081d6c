/*
 * Collects the data phase of one GetDeviceInfo operation into a growing little-endian buffer and
 * turns it into a DeviceInfo2 when the list result arrives. start() records the callback and
 * submits the operation. The executor then feeds chunks to onDataReceived, reports status through
 * onStatusChanged and ends with onListResult, which flips the buffer and parses it. The buffer is
 * never reset, so each fetch needs a new instance.
 */
package mtp.device;

import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.transfer.listener.TransferListener;

import app.util4.Logger2;

import app.connection.AbstractConnection;

import ptp.protocol.GetDeviceInfoOperation;
import ptp.protocol.OperationListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * The context of the request to read device info.
 * Data are read by portions from the transaction executor and stored in a buffer,
 * at the end of transaction parsed with DeviceInfo2.PARSER.
 */
public final class GetDeviceInfoTransaction extends AbstractConnection implements TransferListener {
    private ByteBuffer dataBuffer;

    public interface Callback {
        void onDeviceInfo(DeviceInfo2 deviceInfo);

        void onError(ResponseCode responseCode);
    }

    private Callback callback;

    private final OperationListener transactionExecutor;

    public GetDeviceInfoTransaction(OperationListener transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        this.transactionExecutor = transactionExecutor;
    }

    @Override
    public void onDataReceived(OperationCode command, long progress, long total, byte[] data) {
        Intrinsics.checkNotNullParameter(command, "operationCode");

        Logger2.traceWithArgs(progress, total);

        // The first chunk sets the initial capacity. A null first chunk gives an empty buffer that
        // append grows later.
        if (dataBuffer == null) {
            dataBuffer = ByteBuffer
                    .allocate(data != null ? data.length : 0)
                    .order(ByteOrder.LITTLE_ENDIAN);
        }

        if (data != null && dataBuffer != null) {
            append(data);
        }
    }

    private void append(byte[] data) {
        if (dataBuffer.remaining() < data.length) {
            // addExact throws ArithmeticException instead of wrapping when position plus chunk
            // length exceeds Integer.MAX_VALUE. The new capacity is the larger of what is needed
            // and double the old. For example, with capacity 8 full and a 20-byte chunk, required
            // is 28 and doubled is 16, so 28 bytes are allocated.
            int required = Math.addExact(dataBuffer.position(), data.length);
            int doubled = dataBuffer.capacity() > Integer.MAX_VALUE / 2 ? Integer.MAX_VALUE : dataBuffer.capacity() * 2;
            ByteBuffer grown = ByteBuffer
                    .allocate(Math.max(required, doubled))
                    .order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) dataBuffer).flip();
            // The flip before this limits the copy to the bytes written so far. Afterwards grown's
            // position sits just past them, ready for the new chunk.
            grown.put(dataBuffer);
            dataBuffer = grown;
        }
        dataBuffer.put(data);
    }

    public final void start(Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        Logger2.trace();

        this.callback = callback;

        transactionExecutor.onOperationDone(GetDeviceInfoOperation.Companion.create(this));
    }

    @Override
    public void onStatusChanged(OperationCode command, ResponseCode responseCode) {
        Intrinsics.checkNotNullParameter(command, "operationCode");
        Intrinsics.checkNotNullParameter(responseCode, "responseCode");

        Logger2.traceWithArgs(responseCode);

        if (callback != null) {
            // Every status report is passed on as onError, whatever the response code.
            callback.onError(responseCode);
        }
    }

    @Override
    public void onListResult(OperationCode command, List data) {
        Intrinsics.checkNotNullParameter(command, "operationCode");
        Intrinsics.checkNotNullParameter(data, "params");

        Logger2.trace();

        // If no data chunk ever arrived, no callback is made. Parsing a truncated payload throws
        // BufferUnderflowException out of this method.
        if (dataBuffer != null) {
            ((Buffer) dataBuffer).flip();

            final DeviceInfo2 deviceInfo = DeviceInfo2.PARSER.readDeviceInfo(dataBuffer);

            if (callback != null) {
                callback.onDeviceInfo(deviceInfo);
            }
        }
    }
}
