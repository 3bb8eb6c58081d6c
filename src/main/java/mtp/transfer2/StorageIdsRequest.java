/*
 * Runs one storage-ID listing transaction and hands the parsed result to a Callback. execute
 * stores the callback and queues the request through enqueueUnique, with this object as the
 * operation callback. Data chunks build up in a little-endian buffer sized from the first chunk's
 * size. On success the buffer is flipped, logged as hex and parsed into a StorageIdSet. On failure
 * the response code goes to the callback.
 */
package mtp.transfer2;

import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.GetStorageIdsRequest;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StorageIdsRequest extends ActivatableNode implements AbstractOperation.OperationCallback {

    @Nullable
    private Callback callback;

    /**
     * Null until data arrives; a success with no data calls no callback at all.
     */
    @Nullable
    private ByteBuffer responseBuffer;

    @NotNull
    private final TransactionExecutor transactionExecutor;

    public interface Callback {
        void onError(@NotNull ResponseCode errorCode);

        void onStorageIds(@NotNull StorageIdSet storageIdSet);
    }

    public StorageIdsRequest(@NotNull TransactionExecutor transactionExecutor) {
        super();
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        this.transactionExecutor = transactionExecutor;
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onOperationSucceeded(@NotNull OperationCode operationCode) {
        Logger2.verboseArgs(operationCode);
        ByteBuffer byteBuffer = this.responseBuffer;
        if (byteBuffer != null) {
            // Flipped first so the parser starts at position 0 and stops at the bytes actually
            // written.
            byteBuffer.flip();
            // array() returns the whole backing array whatever the position, so the dump covers
            // the full allocated size.
            byte[] bytes = byteBuffer.array();
            // Hex dump of the raw response for logging.
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bytes) {
                // Each byte becomes two uppercase hex digits followed by a comma and a space; e.g.
                // bytes 0x01 and 0xFF give "01, FF, ".
                String hex = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                Intrinsics.checkNotNullExpressionValue(hex, "format(...)");
                stringBuffer.append(hex);
                stringBuffer.append(", ");
            }
            Logger2.verboseArgs(stringBuffer.toString());
            Callback callback = this.callback;
            if (callback != null) {
                // The dump reads the backing array directly and leaves the position at 0, so
                // parsing starts at the first byte.
                callback.onStorageIds(StorageIdSet.parser.parse(byteBuffer));
            }
        }
    }

    public final void execute(@NotNull Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.verboseCaller();
        this.callback = callback;
        this.transactionExecutor.enqueueUnique(GetStorageIdsRequest.factory.create(this));
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onOperationFailed(@NotNull OperationCode operationCode, @NotNull ResponseCode responseCode) {
        Logger2.verboseArgs(operationCode, responseCode);
        Callback callback = this.callback;
        if (callback != null) {
            callback.onError(responseCode);
        }
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onDataReceived(@NotNull OperationCode operationCode, long startOffset, long size, @Nullable byte[] chunk) {
        Logger2.verboseArgs(operationCode, Long.valueOf(startOffset), Long.valueOf(size), chunk);
        if (chunk != null) {
            if (this.responseBuffer == null) {
                // Sized from the first chunk's reported size; later chunks are appended to it.
                ByteBuffer newBuffer = ByteBuffer.allocate((int) size);
                this.responseBuffer = newBuffer;
                if (newBuffer != null) {
                    newBuffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            ByteBuffer byteBuffer = this.responseBuffer;
            if (byteBuffer != null) {
                byteBuffer.put(chunk);
            }
        }
    }
}
