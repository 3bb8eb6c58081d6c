/*
 * Base for request/response operations sent over a shared SocketClient2. A subclass records the
 * operation code, transaction id and callbacks, sends its request, registers this object for the
 * reply and arms a 30-second timeout. onPacketReceived cancels that timer, checks that the reply
 * is an operation response for the recorded transaction, and reports success or failure to the
 * OperationCallback. isErrorOccurred lets a subclass turn an OK response into a failure after an
 * earlier error.
 */
package app.operation;

import app.network.SocketClient2;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import app.util.Threads;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.OperationCode;
import ptp.OperationResponse;
import ptp.PacketType;
import ptp.ResponseCode;

import java.nio.ByteBuffer;

public abstract class AbstractOperation extends ActivatableNode implements SocketClient2.ReceiveCallback {
    private static final Logger logger = LoggerFactory.getLogger(AbstractOperation.class);
    final SocketClient2 sender;
    OperationCallback callback;
    TimeoutCallback timeoutCallback;
    OperationCode operationCode;
    /**
     * -1 marks that no request is in flight. The subclasses' request methods refuse a new request
     * with DeviceBusy while this field holds any other value.
     */
    protected int transactionId = -1;
    boolean isErrorOccurred = false;
    /**
     * Runs on the worker thread 30000 ms (30 s) after scheduleTimeout. It does nothing while
     * active is true; otherwise it reports the stored operation code to timeoutCallback.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (active) return;

            Logger2.verboseArgs("Operation Time out: " + operationCode);

            timeoutCallback.onTimeout(operationCode);
        }
    };

    public AbstractOperation(SocketClient2 sender) {
        this.sender = sender;
    }

    /**
     * Synchronized, so a reply cannot interleave with a subclass's synchronized request method on
     * the same object.
     */
    @Override
    public synchronized void onPacketReceived(int transactionId, PacketType packetType, ByteBuffer payloadBuffer) {
        if (active) return;

        Logger2.verboseArgs(transactionId, packetType);
        // The pending timeout is stopped first, so a reply that is rejected below does not also
        // trigger onTimeout later.
        cancelTimeout();

        // A reply of any other packet type is reported as InvalidParameter, and its payload is not
        // read.
        if (!Assertions.checkFalse(packetType == PacketType.OperationResponsePacket,
                "packetType == EnumPacketType.OperationResponsePacket")) {
            callback.onOperationFailed(operationCode, ResponseCode.InvalidParameter);
            return;
        }

        OperationResponse operationResponse = OperationResponse.read(payloadBuffer);

        // A reply whose transaction id differs from the one recorded by the request is reported as
        // InvalidTransactionID.
        if (!Assertions.checkFalse(operationResponse.getTransactionId() == this.transactionId, "")) {
            callback.onOperationFailed(operationCode, ResponseCode.InvalidTransactionID);
            return;
        }

        ResponseCode responseCode = operationResponse.getResponseCode();

        if (responseCode == ResponseCode.OK) {
            if (operationCode != null) {
                logger.debug("onRecieved operationCode: " + operationCode.getCode());
            } else {
                logger.debug("onRecieved operationCode: null");
            }
            // An OK response still fails with Undefined when a subclass flagged an error earlier,
            // for example a data callback that threw.
            if (isErrorOccurred) {
                logger.debug("mIsOccurredError == true operationCode:{}", operationCode);
                callback.onOperationFailed(operationCode, ResponseCode.Undefined);
            } else {
                callback.onOperationSucceeded(operationCode);
            }
        } else {
            logger.debug("operation request failed: operationCode[" + operationCode + "] responseCode[" + responseCode + "]");
            callback.onOperationFailed(operationCode, responseCode);
        }

        // Ready for the next request
        operationCode = null;
        // The request methods' idle checks test exactly these fields: callback must be null and
        // transactionId must be -1.
        this.transactionId = -1;
        callback = null;
        isErrorOccurred = false;

    }

    protected void scheduleTimeout() {
        Threads.runOnWorkerDelayed(timeoutRunnable, 30000);
    }

    protected void cancelTimeout() {
        Threads.cancelOnWorker(timeoutRunnable);
    }

    public interface OperationCallback {
        void onOperationSucceeded(OperationCode oc);

        void onOperationFailed(OperationCode oc, ResponseCode rc);

        void onDataReceived(OperationCode oc, long currentPosition, long totalDataLength, byte[] data);
    }

    public interface TimeoutCallback {
        void onTimeout(OperationCode oc);
    }
}
