/*
 * Downloads an object in chunks. onDataReceived gathers each chunk's payloads into a little-endian
 * buffer. onListResult closes the chunk, adds the buffer's capacity to a running byte count and,
 * until that count reaches the reported total, calls requestNextChunk. requestNextChunk clears the
 * buffer and sends a partial-object request at the new offset. Subclasses can change the request
 * by overriding requestNextChunk and using the protected accessors.
 */
package camera.ptp;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import app.connection.AbstractConnection;

import ptp.protocol.CameraDataType;
import ptp.protocol.GetPartialLargeObjectTransaction;
import ptp.protocol.OperationListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ObjectDataOperation extends AbstractConnection implements TransferListener {
    private final OperationListener executor;
    private ByteBuffer buffer;
    /**
     * Last total size given to onDataReceived; it is overwritten on every call, including calls
     * without data.
     */
    private long totalSize;
    /**
     * Offset of the next chunk; it grows only in accumulateData.
     */
    private long bytesReceived;
    /**
     * Checked before and after a chunk is counted; while it is true, onListResult returns without
     * counting or requesting more.
     */
    private final AtomicBoolean cancelled;
    /**
     * Handle sent with every chunk request; it starts as the code of CameraDataType.Undefined.
     */
    private int objectHandle;

    public ObjectDataOperation(OperationListener transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        executor = transactionExecutor;
        cancelled = new AtomicBoolean(false);
        objectHandle = CameraDataType.Undefined.getCode();
    }

    private final boolean accumulateData(ByteBuffer buffer) {
        if (buffer == null) {
            return false;
        }
        // Counts the backing array's full length, which is the capacity allocated in
        // onDataReceived from the reported total size, whatever the position or limit is after
        // flip().
        bytesReceived += buffer.array().length;
        Logger2.traceWithArgs(bytesReceived + " / " + totalSize);
        return true;
    }

    @Override
    public void onDataReceived(OperationCode opCode, long chunkSize, long totalSize, byte[] data) {
        Logger2.traceWithArgs(opCode, chunkSize, totalSize, data != null ? data.length : 0);
        this.totalSize = totalSize;
        if (data != null) {
            if (buffer == null) {
                // Sized once per chunk from the total size that comes with the chunk's first
                // payload. That size must fit in an int, and later payloads for the chunk must fit
                // in the space left, or put() throws BufferOverflowException.
                buffer = ByteBuffer.allocate((int) totalSize);
                if (buffer != null) {
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            if (buffer != null) {
                buffer.put(data);
            }
        }
    }

    protected final long getBytesReceived() {
        return bytesReceived;
    }

    protected final int getObjectHandle() {
        return objectHandle;
    }

    protected final long getTotalSize() {
        return totalSize;
    }

    public void requestNextChunk() {
        // Dropping the buffer makes the next payload allocate a fresh one for this chunk.
        buffer = null;
        // Example: after 4,294,967,301 bytes the low word is 5 and the high word is 1.
        final long bytesReceived = getBytesReceived();
        // Offset is split into low and high 32 bits; each request asks for up to 3 MiB
        executor.onOperationDone(
            GetPartialLargeObjectTransaction.builder.build(
                getObjectHandle(),
                (int) bytesReceived,
                (int) (bytesReceived >>> 32),
                3145728,
                this
            )
        );
    }

    protected final void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.traceWithArgs(operationCode, responseCode);
    }

    @Override
    public void onListResult(OperationCode operationCode, List list) {
        Intrinsics.checkNotNullParameter(list, "params");
        Logger2.traceWithArgs(operationCode);
        if (cancelled.get()) {
            return;
        }
        // Flipping sets the limit to the bytes written and the position to zero. If no payload
        // arrived for this chunk, nothing is counted and no further request is sent.
        ByteBuffer bb = buffer;
        if (bb != null) {
            ((Buffer) bb).flip();
        } else {
            return;
        }
        if (!accumulateData(bb)) {
            return;
        }
        if (cancelled.get()) {
            return;
        }
        // Stops once the count reaches the total; otherwise the next chunk is requested, which
        // clears the buffer first.
        if (bytesReceived >= totalSize) {
            return;
        }
        requestNextChunk();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion(null);
}
