/*
 * Reads the file header from the buffered object info, then downloads the still object in pieces
 * with partial-object requests. Each piece is at most 512 KiB. When a request succeeds, its piece
 * is flipped, offset moves past it, and the bytes go to the controller on a worker thread.
 * nextState then requests the next piece and keeps this same state. When offset reaches the
 * header's size it reports the file finished. It ends early when the shared stopped flag is set.
 */
package app.transfer3;

import app.camera.prop.GetPartialObjectCommand;
import app.camera.prop.SpecialObjectHandle;
import app.camera.prop.TransactionExecutor;
import app.util.Logger2;
import app.util.Threads;
import ptp.OperationCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChunkedTransfer extends TransferState
{

    // Upper bound of bytes requested per partial-object call.
    private static final int TRANSFER_COMMIT_BYTES = 512 * 1024;

    /**
     * Holds the piece in flight; it is null between pieces and allocated by the first data
     * callback of each request.
     */
    private ByteBuffer chunkBuffer;
    /**
     * Bytes already received and confirmed, starting at 0; it is also the start of the next
     * request.
     */
    private int        offset;
    private int        chunkSize;
    private final int totalSize;
    private final String name;

    public ChunkedTransfer(TransactionExecutor session,
                           ByteBuffer buffer,
                           TransferController controller,
                           AtomicBoolean stopped
    )
    {
        super(session, controller, stopped);

        TransferHeader header = TransferHeader.parse(buffer);
        // A negative header size is clamped to 0; the first request then asks for 0 bytes, and the
        // first nextState sees offset equal to totalSize and finishes.
        this.totalSize = Math.max(header.getSize(), 0);
        this.name      = header.getName();

        this.chunkSize = computeChunkSize();

        Logger2.verboseArgs(this.name, this.totalSize);

        this.session.enqueue(GetPartialObjectCommand.create(SpecialObjectHandle.Still, offset, chunkSize, this.controller));
    }

    private int computeChunkSize()
    {
        int size = totalSize - offset;

        Logger2.verboseArgs(size, offset, totalSize);

        // Example: totalSize 1,300,000 gives pieces of 524288, 524288 and 251424, with the last
        // one taking this branch.
        if (size <= TRANSFER_COMMIT_BYTES) {
            return size;
        }
        return TRANSFER_COMMIT_BYTES;
    }

    private void sendChunk()
    {
        final byte[] bytes = chunkBuffer.array();
        // onOperationSucceeded has already added chunkSize to offset, so subtracting it gives the
        // piece start; after the second 524288-byte piece offset is 1048576 and chunkOffset is
        // 524288.
        final int chunkOffset = offset - chunkSize;

        // Clearing the field makes the next request allocate a fresh buffer, so the array handed
        // to the worker is not written again.
        chunkBuffer = null;

        Threads.runOnWorker(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked when the runnable runs on the worker, not when it is posted; no
                // notification is sent if active is set by then.
                if (active) {
                    return;
                }

                // chunkOffset is captured on the calling thread and is the start of this piece.
                controller.notifyChunk(name, chunkOffset, totalSize, bytes);
            }
        });
    }

    private void sendFinished()
    {
        Threads.runOnWorker(new Runnable()
        {
            @Override
            public void run()
            {
                if (active) {
                    return;
                }

                controller.notifyFile(name);
            }
        });
    }

    @Override
    public void onOperationSucceeded(OperationCode request)
    {
        Logger2.verboseArgs(request);
        {
            ((Buffer) chunkBuffer).flip();
            // offset must advance before sendChunk, which derives the piece start from it.
            offset += chunkSize;

            sendChunk();
        }
    }

    @Override
    public TransferState nextState()
    {
        Logger2.verboseArgs(offset, totalSize);

        // Tested before the stopped flag, so a fully received file is always reported as finished.
        if (offset == totalSize) {
            sendFinished();
            return null;
        }

        if (stopped.get()) {
            return null;
        }

        chunkSize = computeChunkSize();
        // The request reuses the recomputed chunkSize, which onDataReceived and sendChunk rely on
        // for this piece.
        this.session.enqueue(GetPartialObjectCommand.create(SpecialObjectHandle.Still, offset, chunkSize, this.controller));
        // Returning this rather than a new state keeps the controller from firing
        // onTransferStarted again.
        return this;
    }

    @Override
    public void onDataReceived(OperationCode acquiring, long offset, long total, byte[] data)
    {
        Logger2.verboseArgs(acquiring);
        {
            if (chunkBuffer == null) {
                // The callback's total is used when it is between 0 and chunkSize; otherwise
                // chunkSize is used. Example: total 1000 with chunkSize 524288 allocates 1000
                // bytes.
                int capacity = (total >= 0 && total <= chunkSize) ? (int) total : chunkSize;
                chunkBuffer = ByteBuffer.allocate(capacity);
                chunkBuffer.order(ByteOrder.LITTLE_ENDIAN);
            }

            // Bytes beyond the space left are dropped instead of raising BufferOverflowException.
            chunkBuffer.put(data, 0, Math.min(data.length, chunkBuffer.remaining()));
        }
    }
}
