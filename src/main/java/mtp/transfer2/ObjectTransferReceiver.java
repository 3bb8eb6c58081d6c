/*
 * Pulls an object from the camera in pieces of up to 3 MiB. Each piece is requested with a
 * partial-object command that carries a 64-bit offset split into two ints. Its chunks are gathered
 * into a fresh little-endian buffer. On success the piece's length is added to bytesReceived and
 * the next piece is requested while bytesReceived is below totalSize. This object is the callback
 * of every request it queues. A success that arrives while the cancelled flag is set ends the
 * loop. Failures are only logged, and no further request follows.
 */
package mtp.transfer2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.SdioGetPartialLargeObjectRequest;
import app.camera.prop.SpecialObjectHandle;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectTransferReceiver extends ActivatableNode implements AbstractOperation.OperationCallback {

    public static final Companion companion = new Companion(null);
    private ByteBuffer buffer;

    @NotNull
    private final AtomicBoolean cancelled;
    /**
     * Expected length in bytes: the loop stops when bytesReceived equals it and continues only
     * while bytesReceived is below it.
     */
    private long totalSize;
    /**
     * Running total over all pieces, which is also the offset of the next request.
     */
    private long bytesReceived;

    @NotNull
    private final TransactionExecutor transactionExecutor;

    /**
     * Passed as the first argument of every partial request; starts as the code of
     * SpecialObjectHandle.Undefined.
     */
    private int propertyCode = SpecialObjectHandle.Undefined.getCode();

    public ObjectTransferReceiver(@NotNull TransactionExecutor transactionExecutor) {
        super();
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        this.transactionExecutor = transactionExecutor;
        this.cancelled = new AtomicBoolean(false);
    }

    private final void requestNextChunk() {
        // Cleared so that onDataReceived allocates a new buffer sized for the next piece instead
        // of appending to the previous one.
        this.buffer = null;
        // e.g. an offset of 5 GiB, 0x140000000, becomes a low int of 0x40000000 and a high int of
        // 1; >>> fills with zeros, so the high part is taken as unsigned.
        long offset = this.bytesReceived;
        // Offset split into low and high 32 bits; up to 3 MiB per chunk.
        transactionExecutor.enqueue(SdioGetPartialLargeObjectRequest.factory.create(propertyCode,
                (int) offset,
                (int) (offset >>> 32),
                3145728,
                this));
    }

    /**
     * Adds the backing array's length, which is the size given with the piece's first chunk, to
     * bytesReceived and logs "received / total"; returns false only for a null buffer.
     */
    private final boolean appendChunk(ByteBuffer buffer) {
        if (buffer == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        byte[] arr = buffer.array();
        Intrinsics.checkNotNullExpressionValue(arr, "array(...)");
        this.bytesReceived += arr.length;
        sb.append(this.bytesReceived);
        sb.append(" / ");
        sb.append(this.totalSize);
        Logger2.verboseArgs(sb.toString());
        return true;
    }

    @Override
    public void onOperationSucceeded(@NotNull OperationCode operationCode) {
        Logger2.verboseArgs(operationCode);
        // Once cancelled, no further piece is requested.
        if (this.cancelled.get()) {
            return;
        }
        ByteBuffer byteBuffer = this.buffer;
        // A success with no data leaves bytesReceived unchanged and requests nothing more.
        if (byteBuffer != null) {
            byteBuffer.flip();
            if (appendChunk(byteBuffer)) {
                long received = this.bytesReceived;
                long total = this.totalSize;
                // e.g. with totalSize 7340032 (7 MiB), pieces of 3, 3 and 1 MiB bring
                // bytesReceived to 3145728, then 6291456, then 7340032, and the loop stops. If
                // received goes past total, nothing more is requested either.
                if (received == total) {
                    return;
                }
                if (received < total) {
                    requestNextChunk();
                }
            }
        }
    }

    @Override
    public void onOperationFailed(@NotNull OperationCode operationCode, @NotNull ResponseCode responseCode) {
        Logger2.verboseArgs(operationCode, responseCode);
    }

    @Override
    public void onDataReceived(@NotNull OperationCode operationCode, long startOffset, long size, @Nullable byte[] chunk) {
        Logger2.verboseArgs(operationCode, Long.valueOf(startOffset), Long.valueOf(size), chunk);
        if (chunk != null) {
            if (this.buffer == null) {
                // Sized from the size reported with this piece's first chunk; later chunks of the
                // same piece are appended to it.
                ByteBuffer newBuffer = ByteBuffer.allocate((int) size);
                this.buffer = newBuffer;
                if (newBuffer != null) {
                    newBuffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            ByteBuffer byteBuffer = this.buffer;
            if (byteBuffer != null) {
                byteBuffer.put(chunk);
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
