/*
 * Base for operations that send one request: a subclass sends its request through getExecutor(),
 * and the inherited handlers collect the reply. Payloads passed to onDataReceived are appended to
 * one little-endian buffer sized from the first total size, and onListResult flips it so
 * getDataBuffer() can be read from position zero. Status changes are only logged.
 */
package camera.ptp;

import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import ptp.protocol.OperationListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public abstract class TransferOperation implements TransferListener {
    private final OperationListener executor;

    public TransferOperation(OperationListener transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        executor = transactionExecutor;
    }

    /**
     * Null until the first non-null payload; once set it is never replaced, so later payloads are
     * appended after earlier ones.
     */
    private ByteBuffer dataBuffer;

    @Override
    public void onDataReceived(OperationCode operationCode, long offset, long totalSize, byte[] payload) {
        Logger2.traceWithArgs(getClass().getSimpleName(), operationCode, offset, totalSize, payload);
        if (payload != null) {
            if (dataBuffer == null) {
                // The total size must fit in an int; payloads beyond it make put() throw
                // BufferOverflowException.
                dataBuffer = ByteBuffer.allocate((int) totalSize);
                ByteBuffer bb = dataBuffer;
                if (bb != null) {
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            ByteBuffer bb = dataBuffer;
            if (bb != null) {
                bb.put(payload);
            }
        }
    }

    /**
     * Returns null when no payload arrived, which PropSyncSession reports as GeneralError.
     */
    public ByteBuffer getDataBuffer() {
        return dataBuffer;
    }

    public final OperationListener getExecutor() {
        return executor;
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.traceWithArgs(getClass().getSimpleName(), operationCode, responseCode);
    }

    @Override
    public void onListResult(OperationCode operationCode, List list) {
        Intrinsics.checkNotNullParameter(list, "params");
        Logger2.traceWithArgs(getClass().getSimpleName(), operationCode);
        ByteBuffer bb = dataBuffer;
        if (bb != null) {
            ((Buffer) bb).flip();
        }
    }
}
