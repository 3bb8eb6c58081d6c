/*
 * Subscribes to caution events once execute() runs, and for each event queues a caution-info
 * transaction. That transaction's receiver gathers the data phase into a buffer and logs the
 * parsed dataset. The terminated flag from AbstractConnection stops both the event handling and
 * the logging of results still to come.
 */
package sender;

import app.connection.AbstractConnection;
import app.event.EventSource;
import app.mtp.EventReceiver;
import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import app.util4.Logger2;
import cautiondata.CautionDataset;
import cautiondata.CautionType;
import ptp.EventCode;
import ptp.OperationCode;
import ptp.ResponseCode;
import ptp.protocol.GetCautionInfoTransaction;
import ptp.protocol.OperationListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumSet;
import java.util.List;

/**
 * Caution info of the USB session, as CautionManager has it over PTP/IP: after execute(), each
 * SDIE_Caution event (parameter 0 the caution type, parameter 1 the caution code) reads the
 * caution info dataset with SDIO_GetCautionInfo.
 */
public final class PropertySender extends AbstractConnection implements EventSource.EventListener {
    private final OperationListener transactionExecutor;
    private final EventReceiver eventReceiver;

    public PropertySender(OperationListener transactionExecutor, EventReceiver eventReceiver) {
        Logger2.trace();
        this.transactionExecutor = transactionExecutor;
        this.eventReceiver = eventReceiver;
    }

    @Override
    public void execute() {
        Logger2.trace();
        eventReceiver.subscribe(EnumSet.of(EventCode.SDIE_Caution), this);
    }

    @Override
    public void onEvents(List parameters) {
        if (terminated) {
            return;
        }
        if (!Assertions.assertFalse(parameters.size() >= 2, "parameters.size() >= 2")) {
            return;
        }
        // Parameters are read through Number, so Integer and Long values both work; the caution
        // type is only logged, and only the code goes into the request.
        CautionType cautionType = CautionType.fromCode(((Number) parameters.get(0)).intValue());
        int cautionCode = ((Number) parameters.get(1)).intValue();
        Logger2.traceWithArgs(cautionType, cautionCode);
        // A fresh receiver per event, since each one collects its own data phase.
        transactionExecutor.onOperationDone(GetCautionInfoTransaction.create(cautionCode, new CautionInfoReceiver()));
    }

    private final class CautionInfoReceiver implements TransferListener {
        private ByteBuffer buffer;

        @Override
        public void onDataReceived(OperationCode operation, long offset, long totalLength, byte[] data) {
            if (buffer == null) {
                // Sized once from the total length of the first chunk, with each later chunk
                // appended; more bytes than that total make put throw BufferOverflowException.
                buffer = ByteBuffer.allocate((int) totalLength);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            }
            buffer.put(data);
        }

        @Override
        public void onListResult(OperationCode operation, List<Integer> params) {
            if (terminated || buffer == null) {
                return;
            }
            ((Buffer) buffer).flip();
            // After the flip the buffer reads from its first byte up to the last byte received,
            // which is the range CautionDataset.fromBuffer parses.
            Logger2.traceWithArgs(CautionDataset.fromBuffer(buffer));
        }

        @Override
        public void onStatusChanged(OperationCode operation, ResponseCode status) {
            // The response code is only logged; a failed status leads to no other action.
            Logger2.traceWithArgs(operation, status);
        }
    }
}
