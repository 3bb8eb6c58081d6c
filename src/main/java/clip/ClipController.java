/*
 * Registers for focal marker change events and queues one SDIO_GetFocalMarkerInfo request per
 * event. It collects that request's data-phase chunks into one buffer and keeps the assembled
 * bytes when the operation succeeds. The buffer is shared by onDataReceived, onOperationSucceeded
 * and onOperationFailed, which are synchronized. start must be called before any event can arrive.
 */
package clip;

import app.camera.prop.SdioGetFocalMarkerInfoRequest;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.probe.EventDispatcher;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import ptp.EventCode;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.List;

/**
 * Follows the focal marker info of the PTP/IP session: after start(), each
 * SDIE_FocalMarkerInfoChanged event reads the SDI focal marker info dataset with
 * SDIO_GetFocalMarkerInfo. The last dataset read is kept.
 */
public class ClipController extends ActivatableNode implements AbstractOperation.OperationCallback, EventDispatcher.EventCallback {
    private final TransactionExecutor connection;
    private final EventDispatcher eventDispatcher;
    /**
     * Collects the chunks of the dataset being received; null between transfers, so the next
     * transfer sizes a new one.
     */
    private ByteBuffer buffer;
    /**
     * Backing array of the last buffer that finished; the buffer is dropped, so nothing writes
     * into this array again.
     */
    private byte[] focalMarkerInfo;

    public ClipController(TransactionExecutor connection, EventDispatcher eventDispatcher) {
        Logger2.verboseCaller();
        this.connection = connection;
        this.eventDispatcher = eventDispatcher;
    }

    public void start() {
        Logger2.verboseCaller();
        eventDispatcher.addListener(EnumSet.of(EventCode.SDIE_FocalMarkerInfoChanged), this);
    }

    @Override
    public void onEvent(List<Integer> parameters) {
        if (active) {
            return;
        }
        Logger2.verboseArgs(parameters);
        // Passes this as the callback, so that transaction's data and result come back to the
        // three methods below.
        connection.enqueueUnique(SdioGetFocalMarkerInfoRequest.create(this));
    }

    @Override
    public synchronized void onDataReceived(OperationCode operationCode, long currentPosition, long totalDataLength, byte[] data) {
        if (buffer == null) {
            // Sized once from the total length the start packet announced.
            buffer = ByteBuffer.allocate((int) totalDataLength);
        }
        // Chunks are appended in arrival order; ByteBuffer.put throws BufferOverflowException when
        // they exceed the announced total.
        buffer.put(data);
    }

    @Override
    public synchronized void onOperationSucceeded(OperationCode operationCode) {
        // A success with no data phase keeps the previously read dataset.
        if (buffer == null) {
            return;
        }
        Assertions.checkFalse(buffer.position() == buffer.capacity(),
                "mSDIFocalMarkerInfoDataset.position()[" + buffer.position() + "] == mSDIFocalMarkerInfoDataset.capacity()[" + buffer.capacity() + "]");
        focalMarkerInfo = buffer.array();
        buffer = null;
        Logger2.verboseArgs(focalMarkerInfo.length);
    }

    @Override
    public synchronized void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
        // Partial data is discarded and the last complete dataset stays as it was.
        buffer = null;
    }
}
