/*
 * Downloads one content item from the device in pieces of at most 3 MiB, driving a chain of
 * GetContentsDataTransaction requests through the OperationListener. startTransfer records the
 * item, size and start offset and sends the first request. onDataReceived accumulates each piece
 * into a little-endian buffer. onListResult then checks cancellation and the content's timestamp,
 * counts the piece and either requests the next one or reports completion. Progress, failure,
 * modification and completion reach the caller through ContentsDataCallback, and one set of fields
 * tracks one transfer at a time.
 */
package app.transfer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ptp.protocol.GetContentsDataTransaction;
import ptp.protocol.OperationListener;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.connection.AbstractConnection;

public class ContentsDataGetter extends AbstractConnection implements TransferListener {
    public static final Companion Companion = new Companion(null);
    /**
     * 3,145,728 bytes, that is 3 × 1024 × 1024, the largest piece asked for in one request.
     */
    private static final int SIZE_PER_TRANSFER = 3145728;
    private ByteBuffer buffer;
    private ContentsDataCallback callback;
    /**
     * Set by cancelIfMatches and checked only when a piece has finished, so a cancel stops the
     * chain before the next request rather than interrupting the current one.
     */
    private final AtomicBoolean cancelled;
    private final OperationListener executor;
    /**
     * When false, no request in this transfer is flagged as the last one.
     */
    private boolean isEndPoint;
    private final Logger logger;
    /**
     * Timestamp seen at the start or after the last piece; a different value from the device means
     * the item changed.
     */
    private Long previousTimestamp;
    private long receivedBytes;
    private long totalSize;
    private long uniqueId;

    public interface ContentsDataCallback {
        void onComplete(long uniqueId, long size);

        void onFailure(long uniqueId, ResponseCode responseCode);

        void onProgress(long uniqueId, long receivedBytes, long totalSize, byte[] data);

        void onModified(long uniqueId);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ContentsDataGetter(OperationListener transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        this.executor = transactionExecutor;
        this.logger = LoggerFactory.getLogger(ContentsDataGetter.class);
        this.cancelled = new AtomicBoolean(false);
        this.isEndPoint = true;
    }

    /**
     * Counts the whole backing array, whose length is the size allocated from the piece's first
     * packet, and passes it to onProgress; returns false only when no buffer exists.
     */
    private final boolean appendChunk(ByteBuffer buffer) {
        if (buffer == null) {
            return false;
        }
        byte[] data = buffer.array();
        Intrinsics.checkNotNullExpressionValue(data, "array(...)");
        long received = this.receivedBytes + data.length;
        this.receivedBytes = received;
        ContentsDataCallback contentsDataCallback = this.callback;
        if (contentsDataCallback != null) {
            contentsDataCallback.onProgress(this.uniqueId, received, this.totalSize, data);
        }
        Logger2.traceWithArgs(this.receivedBytes + " / " + this.totalSize);
        return true;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long uniqueId, long length, byte[] data) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        Logger2.traceWithArgs(operationCode, Long.valueOf(uniqueId), Long.valueOf(length), Integer.valueOf(data != null ? data.length : 0));
        if (data != null) {
            if (this.buffer == null) {
                // A length that cannot size a Java array is logged and the packet dropped, leaving
                // the buffer null so a later packet can allocate it.
                if (length < 0 || length > Integer.MAX_VALUE) {
                    Logger2.warn("Invalid length:" + length);
                    return;
                }
                // Sized from the length given with the first packet of a piece; later packets
                // append into it without resizing.
                this.buffer = ByteBuffer.allocate((int) length);
                ByteBuffer byteBuffer = this.buffer;
                if (byteBuffer != null) {
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            ByteBuffer byteBuffer = this.buffer;
            if (byteBuffer != null) {
                // A packet that does not fit in the space left is logged and discarded whole,
                // never partly copied.
                if (byteBuffer.limit() - byteBuffer.position() >= data.length) {
                    byteBuffer.put(data);
                } else {
                    Logger2.warn("BufferOverflow : limit:" + byteBuffer.limit() + ", position:" + byteBuffer.position() + ", data.size:" + data.length);
                }
            }
        }
    }

    public final void cancelIfMatches(long uniqueId) {
        Logger2.traceWithArgs(Long.valueOf(uniqueId), Boolean.valueOf(this.cancelled.get()));
        // An id that is not the current transfer's is ignored, so a stale cancel cannot stop a
        // newer transfer.
        if (this.uniqueId == uniqueId) {
            this.cancelled.set(true);
        }
    }

    public final void requestData(long uniqueId, long end, long modificationDateTime, ContentsDataCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.traceWithArgs(Long.valueOf(uniqueId), Long.valueOf(end));
        // Starts at offset 0 and lets the final request be flagged as the last one.
        startTransfer(uniqueId, 0L, end, true, modificationDateTime, callback);
    }

    public final void startTransfer(long uniqueId, long start, long end, boolean isEndPoint, long modificationDateTime, ContentsDataCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.logger.debug("EXTENDED_MTP_LOG: ContentsDataGetter execute() this.uniqueId:{}, uniqueId:{}, start:{}, end:{}, isEndPoint:{}, modificationDateTime:{}", Long.valueOf(this.uniqueId), Long.valueOf(uniqueId), Long.valueOf(start), Long.valueOf(end), Boolean.valueOf(isEndPoint), Long.valueOf(modificationDateTime));
        Logger2.traceWithArgs("this.uniqueId:" + this.uniqueId + ", uniqueId:" + uniqueId + ", start:" + start + ", end:" + end + ", isEndPoint:" + isEndPoint);
        // Keeps the old timestamp when resuming the same item at a non-zero offset, so
        // onListResult still catches a change made since the earlier part.
        if (start == 0 || this.uniqueId != uniqueId) {
            this.previousTimestamp = Long.valueOf(modificationDateTime);
        }
        // reset clears the cancel flag and the previous callback before the new state is assigned;
        // the buffer is cleared separately in requestNextChunk.
        reset();
        this.uniqueId = uniqueId;
        this.totalSize = end;
        this.callback = callback;
        // Bytes already fetched count as received, so the first request starts at offset start and
        // progress counts from there.
        this.receivedBytes = start;
        this.isEndPoint = isEndPoint;
        requestNextChunk();
    }

    protected final void reset() {
        this.cancelled.set(false);
        this.uniqueId = 0L;
        this.callback = null;
        this.totalSize = 0L;
        this.receivedBytes = 0L;
        this.isEndPoint = true;
    }

    // Requests the next part of the content, at most SIZE_PER_TRANSFER bytes at a time
    public void requestNextChunk() {
        this.buffer = null;
        long remaining = this.totalSize - this.receivedBytes;
        // Example: totalSize 7,000,000 from offset 0 asks for 3,145,728 bytes, then 3,145,728 from
        // offset 3,145,728, then the last 708,544 from offset 6,291,456.
        int chunkSize = remaining > SIZE_PER_TRANSFER ? SIZE_PER_TRANSFER : (int) remaining;
        // Only the final piece of an end-point transfer is flagged; when isEndPoint is false the
        // flag stays false on every piece.
        boolean isLastChunk = this.isEndPoint && remaining <= SIZE_PER_TRANSFER;
        this.executor.onOperationDone(GetContentsDataTransaction.builder.build(this.uniqueId, this.receivedBytes, chunkSize, isLastChunk, this));
    }

    /**
     * Any status report is passed to onFailure with that code, and nothing here requests another
     * piece.
     */
    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        Intrinsics.checkNotNullParameter(responseCode, "responseCode");
        Logger2.traceWithArgs(operationCode, responseCode);
        ContentsDataCallback contentsDataCallback = this.callback;
        if (contentsDataCallback != null) {
            contentsDataCallback.onFailure(this.uniqueId, responseCode);
        }
    }

    @Override
    public void onListResult(OperationCode operationCode, List<Integer> params) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        Intrinsics.checkNotNullParameter(params, "params");
        Logger2.traceWithArgs("operationCode:" + operationCode + ", uniqueId:" + this.uniqueId);
        // A cancel is reported here, once the piece is done, as TransactionCanceled, and no
        // further request is made.
        if (this.cancelled.get()) {
            ContentsDataCallback contentsDataCallback = this.callback;
            if (contentsDataCallback != null) {
                contentsDataCallback.onFailure(this.uniqueId, ResponseCode.TransactionCanceled);
                return;
            }
            return;
        }
        // The content's timestamp arrives split over two 32-bit params
        Long currentTimestamp = null;
        if (params.size() >= 2) {
            // The first param is masked to its unsigned 32 bits so its sign does not spill into
            // the high word; params[0] = -1 and params[1] = 1 give 0x1FFFFFFFF, which is
            // 8,589,934,591.
            currentTimestamp = Long.valueOf((params.get(0).intValue() & 4294967295L) | ((long) params.get(1).intValue() << 32));
        } else {
            Logger2.warn("Invalid params.size:" + params.size());
        }
        if (params.size() >= 2) {
            this.logger.debug("EXTENDED_MTP_LOG: ContentsDataGetter params[1].toLong().shl(32):{}, (params[0].toLong() and 0xffffffff):{}", Long.valueOf((long) params.get(1).intValue() << 32), Long.valueOf(params.get(0).intValue() & 4294967295L));
            this.logger.debug("EXTENDED_MTP_LOG: ContentsDataGetter params[1]:{}, params[0]:{}", params.get(1), params.get(0));
        }
        this.logger.debug("EXTENDED_MTP_LOG: ContentsDataGetter onOperationRequested() operationCode:{}, uniqueId:{}, previousTimeStamp:{}, currentTimeStamp:{}", operationCode, Long.valueOf(this.uniqueId), this.previousTimestamp, currentTimestamp);
        Long previous = this.previousTimestamp;
        // A changed timestamp means the content was modified during the transfer
        if (previous != null && !Intrinsics.areEqual(currentTimestamp, previous)) {
            this.previousTimestamp = currentTimestamp;
            ContentsDataCallback contentsDataCallback = this.callback;
            if (contentsDataCallback != null) {
                contentsDataCallback.onModified(this.uniqueId);
                return;
            }
            return;
        }
        this.previousTimestamp = currentTimestamp;
        ByteBuffer byteBuffer = this.buffer;
        // If no data arrived for this piece, nothing is reported and no next piece is requested.
        if (byteBuffer != null) {
            ((Buffer) byteBuffer).flip();
            if (appendChunk(byteBuffer)) {
                long received = this.receivedBytes;
                // Requests again while received is below totalSize; otherwise reports onComplete
                // with the received count.
                if (received < this.totalSize) {
                    requestNextChunk();
                    return;
                }
                ContentsDataCallback contentsDataCallback = this.callback;
                if (contentsDataCallback != null) {
                    contentsDataCallback.onComplete(this.uniqueId, received);
                    return;
                }
                return;
            }
            ContentsDataCallback contentsDataCallback = this.callback;
            if (contentsDataCallback != null) {
                contentsDataCallback.onFailure(this.uniqueId, ResponseCode.IncompleteTransfer);
            }
        }
    }
}
