/*
 * Runs an operation with no data phase or a data-in phase. The request registers for either a
 * StartDataPacket or the response. A StartDataPacket sets the expected total length; each
 * DataPacket and the closing EndDataPacket advance currentPosition and hand their payload to
 * onDataReceived. The final OperationResponsePacket goes to the base class. Each handler
 * re-registers with the sender for the packet types that may come next, so the exchange runs
 * start, data, end, response. An exception thrown by onDataReceived is logged and sets
 * isErrorOccurred, so the base class reports failure even for an OK response.
 */
package app.operation;

import app.network.SocketClient2;
import app.util.Assertions;
import app.util.Logger2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.DataPacket;
import ptp.DataPhase;
import ptp.EndDataPacket;
import ptp.OperationCode;
import ptp.OperationRequest;
import ptp.PacketType;
import ptp.ResponseCode;
import ptp.StartDataPacket;

import java.nio.ByteBuffer;
import java.util.EnumSet;

public class DataTransferOperation extends AbstractOperation {
    private static final Logger logger = LoggerFactory.getLogger(DataTransferOperation.class);
    /**
     * totalDataLength and currentPosition both return to 0 after an EndDataPacket, ready for the
     * next transfer.
     */
    private long totalDataLength;
    private long currentPosition;

    public DataTransferOperation(SocketClient2 sender) {
        super(sender);
    }

    private void onDataPacketReceived(int transactionId, ByteBuffer payloadBuffer) {
        DataPacket dataPacket = DataPacket.read(transactionId, payloadBuffer);
        // Running count of payload bytes, passed with the total so the callback can track
        // progress. For example, a total of 10000 received as 4000 and 4000, then an end packet of
        // 2000, gives positions 4000, 8000 and 10000.
        this.currentPosition += dataPacket.getPayload().length;
        logger.debug("onDataPacketReceived() operationCode:{}, mCurrentPosition:{}, mTotalDataLength:{}", operationCode, this.currentPosition, this.totalDataLength);
        try {
            callback.onDataReceived(operationCode, this.currentPosition, this.totalDataLength, dataPacket.getPayload());
        } catch (Exception ex) {
            logger.debug("onDataPacketReceived() Error operationCode:{}", operationCode, ex);
            isErrorOccurred = true;
        }
        sender.waitFor(this, EnumSet.of(PacketType.DataPacket, PacketType.EndDataPacket));
    }

    private void onEndDataPacket(int transactionId, ByteBuffer payloadBuffer) {
        EndDataPacket endDataPacket = EndDataPacket.read(transactionId, payloadBuffer);
        this.currentPosition += endDataPacket.getPayload().length;
        logger.debug("onEndDataPacket() operationCode:{}, mCurrentPosition:{}, mTotalDataLength:{}", operationCode, this.currentPosition, this.totalDataLength);
        try {
            callback.onDataReceived(operationCode, this.currentPosition, this.totalDataLength, endDataPacket.getPayload());
        } catch (Exception ex) {
            logger.debug("onEndDataPacket() Error operationCode:{}", operationCode, ex);
            isErrorOccurred = true;
        }
        // The result of this check is not used. A sum that differs from the announced total is
        // only flagged, and the transfer still proceeds to the response.
        Assertions.checkFalse(this.currentPosition == this.totalDataLength,
                "mCurrentPosition == mTotalDataLength");
        sender.waitFor(this, EnumSet.of(PacketType.OperationResponsePacket));
        this.currentPosition = 0;
        this.totalDataLength = 0;
    }

    private void onStartDataPacket(ByteBuffer payloadBuffer) {
        StartDataPacket startDataPacket = StartDataPacket.read(payloadBuffer);
        totalDataLength = startDataPacket.getTotalDataLength();
        Logger2.info("TotalDataLength: " + totalDataLength);
        sender.waitFor(this, EnumSet.of(PacketType.DataPacket, PacketType.EndDataPacket));
    }

    @Override
    public synchronized void onPacketReceived(int transactionId, PacketType packetType, ByteBuffer payloadBuffer) {
        if (active) return;

        if (packetType == PacketType.StartDataPacket) {
            onStartDataPacket(payloadBuffer);

        } else if (packetType == PacketType.DataPacket) {
            onDataPacketReceived(transactionId, payloadBuffer);

        } else if (packetType == PacketType.EndDataPacket) {
            onEndDataPacket(transactionId, payloadBuffer);

        } else if (packetType == PacketType.OperationResponsePacket) {
            super.onPacketReceived(transactionId, packetType, payloadBuffer);

        } else {
            // Any other packet type is reported to the callback as InvalidParameter.
            Assertions.warn(packetType + " is invalid.");
            callback.onOperationFailed(operationCode, ResponseCode.InvalidParameter);
        }
    }

    public synchronized void requestNoDataOrDataIn(DataPhase dataPhase, OperationCode operationCode, int transactionId, int[] params,
                                                   OperationCallback callback, TimeoutCallback timeoutCallback) {
        if (!Assertions.checkNull(this.callback, "mOperationRequesterCallback")) return;
        if (!Assertions.checkFalse(this.transactionId == -1, "")) {
            logger.debug("OperationRequesterNoDataOrDataIn execute");
            this.callback.onOperationFailed(operationCode, ResponseCode.DeviceBusy);
            return;
        }

        this.operationCode = operationCode;
        this.transactionId = transactionId;
        this.callback = callback;
        this.timeoutCallback = timeoutCallback;

        OperationRequest request = new OperationRequest(dataPhase, operationCode, transactionId, params);
        // The device may skip the data-in phase entirely, so the first reply can be a
        // StartDataPacket or the operation response straight away.
        sender.waitFor(this, EnumSet.of(PacketType.StartDataPacket, PacketType.OperationResponsePacket));
        sender.send(request);
        scheduleTimeout();
    }
}
