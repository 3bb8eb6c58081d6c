/*
 * Fetches a content-info list from the device with one GetContentsInfoListTransaction and hands
 * the parsed result to an InfoCallback. requestInfo stores the item id, operation byte and
 * callback, then submits the request. The transaction streams the reply into onDataReceived, and
 * onListResult parses the collected bytes into a ContentInfoList. The stored id and operation are
 * echoed back on success and on failure so the caller can match the reply to its request.
 */
package app.transfer;

import kotlin.jvm.internal.Intrinsics;

import ptp.protocol.GetContentsInfoListTransaction;
import ptp.protocol.OperationListener;

import app.media.metadata.ContentInfoList;
import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import app.connection.AbstractConnection;

public final class InfoHandler extends AbstractConnection implements TransferListener {
    /**
     * Allocated on the first data packet; requestInfo does not clear it.
     */
    private ByteBuffer buffer;
    private InfoCallback callback;
    private final OperationListener executor;
    /**
     * Selector passed to the transaction and returned unchanged in callbacks.
     */
    private byte operation;
    private long uniqueId;

    public interface InfoCallback {
        void onFailure(long uniqueId, byte operation, ResponseCode responseCode);

        void onSuccess(long uniqueId, byte operation, ContentInfoList infoList);
    }

    public InfoHandler(OperationListener transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        this.executor = transactionExecutor;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long uniqueId, long length, byte[] data) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        Logger2.traceWithArgs(operationCode, Long.valueOf(uniqueId), Long.valueOf(length), Integer.valueOf(data != null ? data.length : 0));
        if (data != null) {
            if (this.buffer == null) {
                // A length outside 0..Integer.MAX_VALUE is logged and the packet dropped; the
                // buffer stays null so a later packet can allocate it.
                if (length < 0 || length > Integer.MAX_VALUE) {
                    Logger2.warn("Invalid length:" + length);
                    return;
                }
                // Sized from the length given with the first packet, and set to little-endian
                // before it reaches ContentInfoList.parse.
                ByteBuffer allocated = ByteBuffer.allocate((int) length);
                allocated.order(ByteOrder.LITTLE_ENDIAN);
                this.buffer = allocated;
            }
            ByteBuffer byteBuffer = this.buffer;
            if (byteBuffer != null) {
                // A packet larger than the space left is logged and dropped whole, so the buffer
                // never grows past its first size.
                if (byteBuffer.remaining() >= data.length) {
                    byteBuffer.put(data);
                } else {
                    Logger2.warn("BufferOverflow : limit:" + byteBuffer.limit() + ", position:" + byteBuffer.position() + ", data.size:" + data.length);
                }
            }
        }
    }

    public final void requestInfo(long uniqueId, int startIndex, byte operation, boolean isEndPoint, InfoCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.uniqueId = uniqueId;
        this.operation = operation;
        this.callback = callback;
        // Only one request is tracked: a second call made before the first finishes replaces the
        // id, operation and callback that the first reply will be reported with.
        this.executor.onOperationDone(GetContentsInfoListTransaction.builder.build(uniqueId, startIndex, operation, isEndPoint, this));
    }

    /**
     * Any status report goes to onFailure with that code, tagged with the stored id and operation.
     */
    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        Intrinsics.checkNotNullParameter(responseCode, "responseCode");
        Logger2.traceWithArgs(operationCode, responseCode);
        InfoCallback infoCallback = this.callback;
        if (infoCallback != null) {
            infoCallback.onFailure(this.uniqueId, this.operation, responseCode);
        }
    }

    @Override
    public void onListResult(OperationCode operationCode, List<Integer> params) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        Intrinsics.checkNotNullParameter(params, "params");
        Logger2.traceWithArgs(operationCode);
        ByteBuffer byteBuffer = this.buffer;
        // If no data was received, neither callback runs.
        if (byteBuffer != null) {
            ((Buffer) byteBuffer).flip();
            // parse reads from the flipped buffer, and a null result is reported as GeneralError.
            ContentInfoList infoList = ContentInfoList.companion.parse(byteBuffer);
            if (infoList != null) {
                InfoCallback infoCallback = this.callback;
                if (infoCallback != null) {
                    infoCallback.onSuccess(this.uniqueId, this.operation, infoList);
                    return;
                }
                return;
            }
            InfoCallback infoCallback = this.callback;
            if (infoCallback != null) {
                infoCallback.onFailure(this.uniqueId, this.operation, ResponseCode.GeneralError);
            }
        }
    }
}
