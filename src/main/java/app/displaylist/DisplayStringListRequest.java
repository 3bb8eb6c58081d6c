/*
 * Fetches one display string list from the camera by queuing the operation built by
 * SdioGetDisplayStringListRequest.create, and gathers the returned bytes into a little-endian
 * buffer. Chunks arrive through onDataReceived. onOperationSucceeded then parses the bytes with
 * DisplayItemList.parse and hands the map to the callback, while a failure passes the response
 * code on. An instance serves a single request, because its callback is set only once and its
 * buffer is never reset.
 */
package app.displaylist;

import app.camera.prop.DisplayListId;
import app.camera.prop.SdioGetDisplayStringListRequest;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;

import display.DisplayItemList;

import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;

class DisplayStringListRequest extends ActivatableNode
        implements AbstractOperation.OperationCallback {

    private Callback callback;
    private final TransactionExecutor connection;
    private ByteBuffer buffer;

    public DisplayStringListRequest(TransactionExecutor connection) {
        Logger2.verboseCaller();
        this.connection = connection;
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        Logger2.verboseCaller();
        // With no data phase there is no buffer, so neither the parser nor the callback is
        // reached.
        if (buffer == null) {
            return;
        }
        Assertions.checkFalse(buffer.position() == buffer
                        .capacity(),
                "mDisplayStringListDataset.position()["
                        + buffer.position() + "] == mDisplayStringListDataset.capacity()["
                        + buffer.capacity() + "]");
        ((Buffer) buffer).flip();
        callback.onStringsLoaded(DisplayItemList.parse(buffer));
    }

    public void request(DisplayListId displayListId, Callback callback) {
        // When a callback is already set, the check returns false and the call does nothing more.
        if (!Assertions.checkNull(this.callback, "mDisplayStringListCallback")) {
            return;
        }
        Logger2.verboseArgs(displayListId);
        this.callback = callback;
        connection.enqueue(SdioGetDisplayStringListRequest.create(displayListId, this));
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
        callback.onDisplayStringListAcquisitionFailed(responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long offset, long totalBytes, byte[] data) {
        Logger2.verboseArgs(offset, totalBytes);
        if (buffer == null) {
            // The first chunk sizes the buffer from totalBytes. A size below zero or above
            // Integer.MAX_VALUE cannot back a ByteBuffer, so no buffer is made.
            if (totalBytes < 0 || totalBytes > Integer.MAX_VALUE) {
                return;
            }
            buffer = ByteBuffer.allocate((int) totalBytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        if (data == null) {
            return;
        }
        // Bytes beyond the declared total are dropped: with 10 bytes left and a 16-byte chunk,
        // only 10 are copied.
        buffer.put(data, 0, Math.min(data.length, buffer.remaining()));
    }

    public interface Callback {
        void onStringsLoaded(LinkedHashMap displayStrings);

        void onDisplayStringListAcquisitionFailed(ResponseCode responseCode);
    }
}
