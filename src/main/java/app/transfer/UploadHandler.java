/*
 * Requests a list of 64-bit values for one storage slot through GetCapturedDateListTransaction and
 * reports it to an UploadCallback. sendRequest clears the buffer and stores the slot and callback
 * before submitting. onDataReceived collects the reply in a little-endian buffer, and onListResult
 * decodes it as a count followed by that many longs. Failures from the device and replies that are
 * too short both reach onFailure with the stored slot.
 */
package app.transfer;

import kotlin.jvm.internal.Intrinsics;

import ptp.protocol.GetCapturedDateListTransaction;
import ptp.protocol.OperationListener;
import ptp.protocol.SlotId;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import app.connection.AbstractConnection;

public final class UploadHandler extends AbstractConnection implements TransferListener {
    private ByteBuffer buffer;
    private UploadCallback callback;
    private final OperationListener executor;
    /**
     * Defaults to SLOT1 so a status report that arrives before any sendRequest still has a slot to
     * report.
     */
    private SlotId slot;

    public interface UploadCallback {
        void onFailure(SlotId slot, ResponseCode responseCode);

        void onSuccess(SlotId slot, List<Long> list);
    }

    public UploadHandler(OperationListener transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        this.executor = transactionExecutor;
        this.slot = SlotId.SLOT1;
    }

    // Reads a count-prefixed list of 64-bit values; null if the data is too short
    private final List<Long> readLongList(ByteBuffer buffer) {
        ArrayList arrayList = new ArrayList();
        if (buffer.remaining() < 4) {
            return null;
        }
        int count = buffer.getInt();
        // The count is widened to long so count * 8 cannot wrap; a count of 2 needs 16 more bytes,
        // 20 in all. A negative count passes this check and yields an empty list.
        if (buffer.remaining() < (long) count * 8) {
            return null;
        }
        // Bytes past the last value are left unread.
        for (int index = 0; index < count; index++) {
            arrayList.add(Long.valueOf(buffer.getLong()));
        }
        return arrayList;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long uniqueId, long length, byte[] data) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        Logger2.traceWithArgs(operationCode, Long.valueOf(uniqueId), Long.valueOf(length), Integer.valueOf(data != null ? data.length : 0));
        if (data != null) {
            if (this.buffer == null) {
                // A length outside 0..Integer.MAX_VALUE is logged and the packet dropped; the
                // buffer stays null for a later packet.
                if (length < 0 || length > Integer.MAX_VALUE) {
                    Logger2.warn("Invalid length:" + length);
                    return;
                }
                ByteBuffer allocated = ByteBuffer.allocate((int) length);
                // Little-endian so that readLongList decodes the count and the values in that
                // order.
                allocated.order(ByteOrder.LITTLE_ENDIAN);
                this.buffer = allocated;
            }
            ByteBuffer byteBuffer = this.buffer;
            if (byteBuffer != null) {
                // A packet larger than the space left is logged and dropped whole.
                if (byteBuffer.remaining() >= data.length) {
                    byteBuffer.put(data);
                } else {
                    Logger2.warn("BufferOverflow : limit:" + byteBuffer.limit() + ", position:" + byteBuffer.position() + ", data.size:" + data.length);
                }
            }
        }
    }

    public final void sendRequest(SlotId slot, UploadCallback callback) {
        Intrinsics.checkNotNullParameter(slot, "slot");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.slot = slot;
        this.callback = callback;
        // Cleared so the next reply allocates a fresh buffer sized by its own first packet.
        this.buffer = null;
        this.executor.onOperationDone(GetCapturedDateListTransaction.builder.build(slot, this));
    }

    /**
     * Any status report goes to onFailure with the stored slot and that code.
     */
    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        Intrinsics.checkNotNullParameter(responseCode, "responseCode");
        Logger2.traceWithArgs(operationCode, responseCode);
        UploadCallback uploadCallback = this.callback;
        if (uploadCallback != null) {
            uploadCallback.onFailure(this.slot, responseCode);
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
            // Reads from the start of the collected bytes after flip; a null list means the reply
            // was too short and is reported as GeneralError.
            List<Long> list = readLongList(byteBuffer);
            if (list != null) {
                UploadCallback uploadCallback = this.callback;
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(this.slot, list);
                    return;
                }
                return;
            }
            UploadCallback uploadCallback = this.callback;
            if (uploadCallback != null) {
                uploadCallback.onFailure(this.slot, ResponseCode.GeneralError);
            }
        }
    }
}
