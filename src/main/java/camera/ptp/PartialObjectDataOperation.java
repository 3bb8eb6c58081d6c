/*
 * Chunked download that differs from ObjectDataOperation only in the request it sends: each chunk
 * asks for just the bytes still missing, capped at 3145728 (3 MiB), and carries a flag that marks
 * the final chunk.
 */
package camera.ptp;

import kotlin.jvm.internal.Intrinsics;

import ptp.protocol.GetPartialLargeObjectForShortVideosTransaction;
import ptp.protocol.OperationListener;

public final class PartialObjectDataOperation extends ObjectDataOperation {
    /**
     * Kept here because the parent's executor field is private.
     */
    private final OperationListener executor;
    private boolean partial;

    public PartialObjectDataOperation(OperationListener operationListener) {
        super(operationListener);
        Intrinsics.checkNotNullParameter(operationListener, "transactionExecutor");
        executor = operationListener;
    }

    @Override
    public void requestNextChunk() {
        setBuffer(null);

        int lowOffset = (int) getBytesReceived();
        int highOffset = (int) (getBytesReceived() >>> 32);

        long totalSize = getTotalSize();
        long bytesReceived = getBytesReceived();

        long maxChunkSize = 3145728L;
        long remainingSize = totalSize - bytesReceived;

        // Example: a total of 7,000,000 with 6,291,456 received leaves 708,544, which is below the
        // cap, so that becomes the chunk size. The parent calls this only while bytes remain, so
        // the value is positive.
        int chunkSize = remainingSize > maxChunkSize ? 3145728 : (int) remainingSize;

        // The flag is 1 only when partial is set and this chunk covers the rest of the object.
        boolean isLastChunk = partial && remainingSize <= maxChunkSize;
        executor.onOperationDone(
            GetPartialLargeObjectForShortVideosTransaction.builder.build(
                getObjectHandle(),
                lowOffset,
                highOffset,
                chunkSize,
                isLastChunk ? 1 : 0,
                this
            )
        );
    }
}
