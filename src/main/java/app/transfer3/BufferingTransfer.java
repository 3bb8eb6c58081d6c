/*
 * Downloads the header object for the still-image handle and hands it to the chunked state that
 * fetches the file itself. The constructor enqueues a GetObjectInfo request. Each piece of
 * incoming data is appended to one little-endian buffer, which grows as needed. On success the
 * buffer is flipped so reading starts at byte 0. nextState then passes the buffer to a new
 * ChunkedTransfer, or ends if nothing arrived.
 */
package app.transfer3;

import app.camera.prop.GetObjectInfoCommand;
import app.camera.prop.SpecialObjectHandle;
import app.camera.prop.TransactionExecutor;
import app.util.Logger2;
import ptp.OperationCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

public class BufferingTransfer extends TransferState
{

    private ByteBuffer buffer;

    public BufferingTransfer(TransactionExecutor      session,
                             TransferController       controller,
                             AtomicBoolean stopped)
    {
        super(session, controller, stopped);

        Logger2.verboseCaller();

        this.session.enqueue(GetObjectInfoCommand.create(SpecialObjectHandle.Still.getCode(), controller));
    }

    @Override
    public void onOperationSucceeded(OperationCode operation)
    {
        Logger2.verboseArgs(operation);

        ((Buffer) buffer).flip();
    }

    @Override
    public TransferState nextState()
    {
        // Capacity stays zero only when every received piece was empty, since the first allocation
        // uses the first piece's length and grow never runs for empty pieces; with no header bytes
        // there is nothing to parse.
        if (buffer.capacity() == 0) {
            return null;
        }
        return new ChunkedTransfer(session, buffer, controller, stopped);
    }

    @Override
    public void onDataReceived(OperationCode operation, long offset, long total, byte[] data)
    {
        Logger2.verboseArgs(operation, offset, total);

        // The first piece sizes the buffer exactly, so a header that arrives in one piece never
        // reallocates.
        if (buffer == null) {
            buffer = ByteBuffer.allocate(data.length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        if (buffer.remaining() < data.length) {
            buffer = grow(buffer, data.length);
        }

        buffer.put(data);
    }

    private static ByteBuffer grow(ByteBuffer current, int needed)
    {
        // Summed as long so a position near Integer.MAX_VALUE cannot wrap negative. Example:
        // position 100, capacity 100, needed 30 gives required 130; doubling gives 200, so the new
        // capacity is 200.
        long required = (long) current.position() + needed;
        int  capacity = (int) Math.min(Integer.MAX_VALUE, Math.max(required, (long) current.capacity() * 2));

        ByteBuffer grown = ByteBuffer.allocate(capacity);
        grown.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) current).flip();
        grown.put(current);
        return grown;
    }
}
