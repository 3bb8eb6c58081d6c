/*
 * Runs an MTP operation that sends a data phase to the device. sendData, synchronized on this
 * object, applies the same guards as the receive variant, sends the command through sendRequest,
 * wraps the payload in a DataBlock and sends it until the summed send results reach the container
 * length, then registers for the RESPONSE_BLOCK that the base class turns into a result or status.
 */
package app.mtp.operation;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.container.ContainerType;
import app.container.DataBlock;
import app.transfer.listener.StatusListener;
import app.transfer.listener.TransferListener;
import app.usb.mtp.UsbMtpConnection;
import app.util4.Assertions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.EnumSet;

public final class SendDataOperationRequester extends AbstractOperationRequester {

    public static final Companion Companion = new Companion();

    private final Logger mLogger = LoggerFactory.getLogger(SendDataOperationRequester.class);

    public SendDataOperationRequester(UsbMtpConnection connection) {
        super(connection);
    }

    public final synchronized void sendData(OperationCode code, int transactionId, int[] params,
                                     byte[] data, TransferListener callback, StatusListener listener) {
        if (!Assertions.assertNull(getCallback(), "mOperationRequesterCallback")) {
            return;
        }
        if (!Assertions.assertFalse(getTransactionId() == -1, "")) {
            if (callback != null) {
                callback.onStatusChanged(code, ResponseCode.DeviceBusy);
            }
            return;
        }
        setOperationCode(code);
        setTransactionId(transactionId);
        setCallback(callback);
        setTimeoutListener(listener);
        // sendRequest has already notified the callback on failure, so this only stops.
        if (!sendRequest(params)) {
            return;
        }
        // An empty payload skips the data phase and goes straight to waiting for the response.
        if (data.length != 0) {
            DataBlock dataContainer = new DataBlock();
            dataContainer.setCode((short) code.getCode());
            dataContainer.setTransactionId(transactionId);
            dataContainer.setData(data);
            mLogger.debug("EXTENDED_MTP_LOG: operationCode:{}, data.size:{}, dataContainer.length:{}", code, data.length, dataContainer.getLength());
            int transferred = 0;
            while (transferred < dataContainer.getLength()) {
                // The timeout is armed per send call, so each blocking transfer gets its own
                // window rather than the whole loop sharing one.
                startTimerForOperationTimeout();
                int result;
                // SDIO_UploadData alone goes through sendSplit with a chunk size argument of 8192;
                // every other code uses a single send.
                if (code == OperationCode.SDIO_UploadData) {
                    result = getUsbConnection().sendSplit(dataContainer, 8192);
                } else {
                    result = getUsbConnection().send(dataContainer);
                }
                mLogger.debug("EXTENDED_MTP_LOG: transferred:{}, sentSize:{}", result, transferred);
                stopTimerForOperationTimeout();
                if (result > 0) {
                    transferred += result;
                } else {
                    if (getCallback() != null) {
                        getCallback().onStatusChanged(code, ResponseCode.IncompleteTransfer);
                    }
                    return;
                }
            }
        }
        getUsbConnection().receive(this, EnumSet.of(ContainerType.RESPONSE_BLOCK));
    }

    public static final class Companion {
        private Companion() {}
    }
}
