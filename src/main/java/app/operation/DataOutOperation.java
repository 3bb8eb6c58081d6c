/*
 * Sends one operation request, with an outgoing data phase when there are bytes to send. Empty
 * data sends only the request. Otherwise the request is followed by a StartDataPacket with the
 * total length and a single EndDataPacket carrying all the bytes. It then waits for the operation
 * response, which the base class checks and reports, and arms the timeout.
 */
package app.operation;

import app.network.SocketClient2;
import app.util.Assertions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.DataPhase;
import ptp.EndDataPacket;
import ptp.OperationCode;
import ptp.OperationRequest;
import ptp.PacketType;
import ptp.ResponseCode;
import ptp.StartDataPacket;

import java.util.EnumSet;

public class DataOutOperation extends AbstractOperation {
    private static final Logger logger = LoggerFactory.getLogger(DataOutOperation.class);

    public DataOutOperation(SocketClient2 sender) {
        super(sender);
    }

    public synchronized void requestDataOut(OperationCode operationCode, int transactionId, int[] params, byte[]
            dataOutBytes, OperationCallback callback, TimeoutCallback timeoutCallback) {

        if (!Assertions.checkNull(this.callback, "mOperationRequesterCallback")) return;
        // A transactionId other than -1 means an earlier request is still pending, so this request
        // is reported as DeviceBusy.
        if (!Assertions.checkFalse(this.transactionId == -1, "")) {
            logger.debug("OperationRequesterDataOut execute");
            this.callback.onOperationFailed(operationCode, ResponseCode.DeviceBusy);
            return;
        }

        this.operationCode = operationCode;
        this.transactionId = transactionId;
        this.callback = callback;
        this.timeoutCallback = timeoutCallback;

        // An empty array sends no data phase. For example, 100 bytes produce the request, then
        // StartDataPacket(length 100), then one EndDataPacket with all 100 bytes, with no
        // DataPacket in between.
        if (dataOutBytes.length == 0) {
            OperationRequest request = new OperationRequest(DataPhase.NoDataOrDataInPhase, operationCode, transactionId, params);

            sender.send(request);
        } else {
            OperationRequest request = new OperationRequest(DataPhase.DataOutPhase, operationCode, transactionId, params);
            sender.send(request);
            StartDataPacket startPacket = new StartDataPacket(transactionId, dataOutBytes.length);
            sender.send(startPacket);

            EndDataPacket packet = new EndDataPacket(transactionId, dataOutBytes);
            sender.send(packet);
        }

        sender.waitFor(this, EnumSet.of(PacketType.OperationResponsePacket));
        scheduleTimeout();
    }
}
