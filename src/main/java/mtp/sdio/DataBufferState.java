/*
 * Collects the data phase of one operation into a growable little-endian buffer. Each chunk handed
 * to onDataReceived is appended in arrival order. The list result then flips the buffer so a
 * reader starts at byte zero, and getDataBuffer exposes it. Subclasses only need to start their
 * operation in their constructor.
 */
package mtp.sdio;

import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import kotlin.Unit;
import ptp.protocol.OperationListener;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public abstract class DataBufferState extends MtpState {
    private ByteBuffer dataBuffer;

    public DataBufferState(OperationListener transactionExecutor) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
    }

    @Override // mtp.sdio.MtpState, app.transfer.listener.TransferListener
    public void onDataReceived(OperationCode operationCode, long offset, long totalLength, byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The offset argument is not used: chunks are appended in the order they arrive, so they
        // have to come in sequence.
        this.dataBuffer = reserve(this.dataBuffer, totalLength, data.length);
        Unit unit = Unit.INSTANCE;
        ByteBuffer byteBuffer = this.dataBuffer;
        if (byteBuffer != null) {
            byteBuffer.put(data);
        }
    }

    /**
     * Returns a buffer with room for length more bytes and never sizes it past totalLength. With
     * totalLength 100 and chunks of 40, 40 and 20, the capacity goes 40, then min(100, max(80,
     * 80)) = 80, then min(100, max(100, 160)) = 100.
     */
    private static ByteBuffer reserve(ByteBuffer buffer, long totalLength, int length) {
        if (totalLength < 0 || totalLength > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid data length: " + totalLength);
        }
        if (buffer == null) {
            // The first allocation holds only this chunk. If the first chunk is longer than
            // totalLength, the buffer is smaller than the chunk and the put in onDataReceived
            // throws BufferOverflowException.
            ByteBuffer newBuffer = ByteBuffer.allocate((int) Math.min(totalLength, length));
            newBuffer.order(ByteOrder.LITTLE_ENDIAN);
            return newBuffer;
        }
        if (buffer.remaining() >= length) {
            return buffer;
        }
        long required = (long) buffer.position() + length;
        if (required > totalLength) {
            throw new BufferOverflowException();
        }
        ByteBuffer grown = ByteBuffer.allocate((int) Math.min(totalLength, Math.max(required, 2L * buffer.capacity())));
        grown.order(ByteOrder.LITTLE_ENDIAN);
        // Flip sets the limit to the bytes written so far, so only those are copied and the grown
        // buffer's position ends right after them.
        buffer.flip();
        grown.put(buffer);
        return grown;
    }

    @Override // mtp.sdio.MtpState
    protected ByteBuffer getDataBuffer() {
        return this.dataBuffer;
    }

    @Override // mtp.sdio.MtpState, app.transfer.listener.TransferListener
    public void onListResult(OperationCode operationCode, List<Integer> params) {
        ByteBuffer byteBuffer = this.dataBuffer;
        // Flipping turns the write position into the limit, so the session's parser reads from
        // byte zero up to the last byte received.
        if (byteBuffer != null) {
            byteBuffer.flip();
        }
    }
}
