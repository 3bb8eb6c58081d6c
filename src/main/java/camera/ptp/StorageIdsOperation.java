/*
 * Requests the device's storage IDs and hands the parsed StorageIdSet to a Callback.
 * requestStorageIds stores the callback and sends a GetStorageIdsOperation with this object as
 * listener. onDataReceived gathers payloads into one little-endian buffer, and onListResult flips
 * it, logs a hex dump and parses it. Status changes go to the callback's onError.
 */
package camera.ptp;

import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import app.connection.AbstractConnection;

import ptp.protocol.GetStorageIdsOperation;
import ptp.protocol.OperationListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public final class StorageIdsOperation extends AbstractConnection implements TransferListener {

    //--- Members ---//

    private final OperationListener executor;
    /**
     * Allocated on the first payload from the reported total size and kept from then on; later
     * payloads are appended after earlier ones.
     */
    private ByteBuffer buffer;
    private Callback callback;

    //--- Constructors ---//

    public StorageIdsOperation(OperationListener transactionExecutor) {
        super();
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");

        this.executor = transactionExecutor;
    }

    //--- Functions ---//

    @Override
    public void onDataReceived(OperationCode operationCode, long offset, long totalSize, byte[] data) {
        Logger2.traceWithArgs(operationCode, offset, totalSize, data);

        if (data != null) {
            if (buffer == null) {
                // The total size must fit in an int; put() throws BufferOverflowException if the
                // payloads exceed it.
                buffer = ByteBuffer.allocate((int) totalSize);
                if (buffer != null) {
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            if (buffer != null) {
                buffer.put(data);
            }
        }
    }

    public final void requestStorageIds(Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.trace();

        // Set before sending, so results that arrive during the send already have a receiver.
        this.callback = callback;
        executor.onOperationSent(GetStorageIdsOperation.Companion.create(this));
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.traceWithArgs(operationCode, responseCode);
        // Every status, whatever its code, is reported as an error when a callback is set.
        if (callback != null) {
            callback.onError(responseCode);
        }
    }

    @Override
    public void onListResult(OperationCode operationCode, List list) {
        Intrinsics.checkNotNullParameter(list, "params");
        Logger2.traceWithArgs(operationCode);
        if (buffer != null) {
            ((Buffer) buffer).flip();
        } else {
            return;
        }

        // array() reads the whole backing array without moving the position, so parsing below
        // still starts at zero.
        byte[] bytes = buffer.array();
        StringBuffer theString = new StringBuffer();
        for (byte single : bytes) {
            theString.append(app.util3.Formats.formatter.format("%02X", single));
            theString.append(", ");
        }
        Logger2.traceWithArgs(theString.toString());

        if (callback != null) {
            // Parsing happens only when a callback is set.
            StorageIdSet storageId = StorageIdSet.PARSER.parse(buffer);
            callback.onStorageIds(storageId);
        }
    }

    //--- Inner Class ---//

    public interface Callback {
        void onStorageIds(StorageIdSet storageIds);
        void onError(ResponseCode responseCode);
    }
}
