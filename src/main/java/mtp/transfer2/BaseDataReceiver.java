/*
 * Collects the data phase of one transaction. Chunks passed to onDataReceived are appended to one
 * little-endian ByteBuffer sized from the first chunk's size argument. On success the buffer is
 * flipped so that getBuffer returns it ready to read from the start. Failures are only logged. The
 * buffer is created once and never reset here, so an instance gathers the data of a single
 * transaction.
 */
package mtp.transfer2;

import kotlin.jvm.internal.Intrinsics;

import ptp.ResponseCode;
import ptp.OperationCode;

import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseDataReceiver implements AbstractOperation.OperationCallback {
    /**
     * Null until the first non-null chunk; once onOperationSucceeded runs it is in read mode, with
     * position 0 and the limit at the bytes written.
     */
    private ByteBuffer buffer;

    @NotNull
    private final TransactionExecutor transactionExecutor;

    public BaseDataReceiver(@NotNull TransactionExecutor transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        this.transactionExecutor = transactionExecutor;
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onOperationSucceeded(@NotNull OperationCode operationCode) {
        Logger2.verboseArgs(getClass().getSimpleName(), operationCode);
        ByteBuffer byteBuffer = this.buffer;
        if (byteBuffer != null) {
            // flip sets the limit to the bytes written and the position to 0; e.g. 12 bytes put
            // into a 64-byte buffer leave position 0 and limit 12, so readers see only the
            // received data.
            byteBuffer.flip();
        }
    }

    @Nullable
    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    @NotNull
    public final TransactionExecutor getTransactionExecutor() {
        return this.transactionExecutor;
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onOperationFailed(@NotNull OperationCode operationCode, @NotNull ResponseCode responseCode) {
        Logger2.verboseArgs(getClass().getSimpleName(), operationCode, responseCode);
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onDataReceived(@NotNull OperationCode operationCode, long startOffset, long size, @Nullable byte[] chunk) {
        Logger2.verboseArgs(getClass().getSimpleName(), operationCode, Long.valueOf(startOffset), Long.valueOf(size), chunk);
        if (chunk != null) {
            if (this.buffer == null) {
                // The size sent with the first chunk is taken as the whole payload length; a later
                // chunk that does not fit makes put throw BufferOverflowException.
                ByteBuffer newBuffer = ByteBuffer.allocate((int) size);
                this.buffer = newBuffer;
                if (newBuffer != null) {
                    // Multi-byte values read from this buffer later are decoded least significant
                    // byte first.
                    newBuffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            ByteBuffer byteBuffer = this.buffer;
            if (byteBuffer != null) {
                byteBuffer.put(chunk);
            }
        }
    }
}
