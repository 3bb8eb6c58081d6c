/*
 * After execute subscribes to the focal-marker-changed event, each such event queues a
 * GetFocalMarkerInfo transaction with its own receiver. The receiver collects the data phase into
 * a buffer and publishes it into focalMarkerInfo when the result arrives. The inherited terminated
 * flag stops both new requests and publishing, so work still in flight at teardown leaves the
 * stored value untouched.
 */
package updater;

import app.connection.AbstractConnection;
import app.event.EventSource;
import app.mtp.EventReceiver;
import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.EventCode;
import ptp.OperationCode;
import ptp.ResponseCode;
import ptp.protocol.GetFocalMarkerInfoTransaction;
import ptp.protocol.OperationListener;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.List;

/**
 * Focal marker info of the USB session, as ClipController has it over PTP/IP: after execute(),
 * each SDIE_FocalMarkerInfoChanged event reads the SDI focal marker info dataset with
 * SDIO_GetFocalMarkerInfo. The last dataset read is kept.
 */
public final class PropertyUpdater extends AbstractConnection implements EventSource.EventListener {
    private final OperationListener transactionExecutor;
    private final EventReceiver eventReceiver;
    /**
     * Volatile, so a thread reading it sees the array most recently published by a receiver
     * callback, which may run on another thread.
     */
    private volatile byte[] focalMarkerInfo;

    public PropertyUpdater(OperationListener transactionExecutor, EventReceiver eventReceiver) {
        Logger2.trace();
        this.transactionExecutor = transactionExecutor;
        this.eventReceiver = eventReceiver;
    }

    @Override
    public void execute() {
        Logger2.trace();
        eventReceiver.subscribe(EnumSet.of(EventCode.SDIE_FocalMarkerInfoChanged), this);
    }

    @Override
    public void onEvents(List parameters) {
        // Events that arrive after termination start no new transaction.
        if (terminated) {
            return;
        }
        Logger2.traceWithArgs(parameters);
        // A fresh receiver per event, since each one collects its own data phase.
        transactionExecutor.onOperationDone(GetFocalMarkerInfoTransaction.create(new FocalMarkerInfoReceiver()));
    }

    private final class FocalMarkerInfoReceiver implements TransferListener {
        private ByteBuffer buffer;

        @Override
        public void onDataReceived(OperationCode operation, long offset, long totalLength, byte[] data) {
            if (buffer == null) {
                // The buffer is sized once, from the first chunk's totalLength. Later chunks are
                // appended in arrival order, and offset is not used. For example, totalLength 1024
                // sent as two 512-byte chunks fills it exactly, while more bytes than totalLength
                // make put throw BufferOverflowException.
                buffer = ByteBuffer.allocate((int) totalLength);
            }
            buffer.put(data);
        }

        @Override
        public void onListResult(OperationCode operation, List<Integer> params) {
            // With no data phase the buffer stays null, and the previous value is kept.
            if (terminated || buffer == null) {
                return;
            }
            // array() returns the whole backing array of totalLength bytes, so if fewer bytes
            // arrived, the tail stays zero-filled.
            focalMarkerInfo = buffer.array();
            Logger2.traceWithArgs(focalMarkerInfo.length);
        }

        @Override
        public void onStatusChanged(OperationCode operation, ResponseCode status) {
            // A failing status is only logged, and the previously published info remains.
            Logger2.traceWithArgs(operation, status);
        }
    }
}
