/*
 * Runs an MTP operation whose device reply is a data phase followed by a response. execute stores
 * the operation state under this object's lock and hands sendRequestTask to ConnectionTasks.post;
 * that task sends the command and, on success, registers this object for a DATA_BLOCK or
 * RESPONSE_BLOCK. A data block is given to the callback's onDataReceived, after which a receive
 * for RESPONSE_BLOCK is requested; a response block is handled by the base class, which reports
 * the final status.
 */
package app.mtp.operation;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.container.Block;
import app.container.ContainerType;
import app.container.DataBlock;
import app.connection.ConnectionTasks;
import app.transfer.listener.StatusListener;
import app.transfer.listener.TransferListener;
import app.usb.mtp.UsbMtpConnection;
import app.util4.Assertions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;
import java.util.EnumSet;

public final class ReceiveDataOperationRequester extends AbstractOperationRequester implements UsbMtpConnection.ReceiveCallback {

    private final Logger mLogger = LoggerFactory.getLogger(ReceiveDataOperationRequester.class);

    public ReceiveDataOperationRequester(UsbMtpConnection connection) {
        super(connection);
    }

    @Override
    public void onContainerReceived(int length, ContainerType containerType, ByteBuffer buffer) {
        mLogger.debug("EXTENDED_MTP_LOG: onReceived length:{}, containerType:{}, buffer:{}, operationCode:{}",
                length, containerType, buffer, getOperationCode());
        // execute locks the same object, so a container is not processed while a new operation's
        // state is being stored.
        synchronized (this) {
            // Unlike the base class, a non-positive length or missing buffer here is reported as
            // InvalidParameter.
            if (length <= 0 || buffer == null) {
                if (getCallback() != null) {
                    getCallback().onStatusChanged(getOperationCode(), ResponseCode.InvalidParameter);
                }
            } else {
                switch (containerType) {
                    case DATA_BLOCK:
                        Block entity = Block.parser.parse(buffer);
                        if (!(entity instanceof DataBlock)) {
                            if (getCallback() != null) {
                                getCallback().onStatusChanged(getOperationCode(), ResponseCode.InvalidParameter);
                            }
                            break;
                        }
                        DataBlock dataContainer = (DataBlock) entity;
                        // transactionIdが不正
                        // The transactionId does not match the request.
                        if (!Assertions.assertFalse(dataContainer.getTransactionId() == getTransactionId(), "")) {
                            if (getCallback() != null) {
                                getCallback().onStatusChanged(getOperationCode(), ResponseCode.InvalidTransactionID);
                            }
                        } else {
                            try {
                                if (getCallback() != null) {
                                    // The whole payload arrives in one container, so its length is
                                    // passed as both the received and the total size; a 512-byte
                                    // payload is reported as 512 of 512.
                                    getCallback().onDataReceived(getOperationCode(), dataContainer.getData().length,
                                            dataContainer.getData().length, dataContainer.getData());
                                }
                            } catch (Exception e) {
                                // A throwing callback does not end the operation: the flag is set
                                // and the response is still awaited, so the base class reports
                                // Undefined even if the device answers OK.
                                mLogger.debug("onReceived() Error operationCode:{}", getOperationCode(), e);
                                // 処理はエラー無視して次のレスポンスの処理へ
                                setErrorOccurred(true);
                            }
                            getUsbConnection().receive(this, EnumSet.of(ContainerType.RESPONSE_BLOCK));
                        }
                        break;

                    case RESPONSE_BLOCK:
                        // superのonContainerReceivedを呼び出す
                        super.onContainerReceived(length, containerType, buffer);
                        break;

                    default:
                        Assertions.warn("Invalid containerType: " + containerType);
                        mLogger.debug("EXTENDED_MTP_LOG: Invalid containerType:{}", containerType);
                        if(getCallback() != null){
                            getCallback().onStatusChanged(getOperationCode(), ResponseCode.IncompleteTransfer);
                        }
                        break;
                }
            }
        }
    }

    public final void execute(OperationCode operationCode, int transactionId, int[] params,
                              TransferListener callback, StatusListener listener) {
        mLogger.debug("EXTENDED_MTP_LOG: execute operationCode:{}", operationCode.name());
        synchronized (this) {
            // If the callback check fails the call returns silently; if the transaction-id check
            // fails the new caller gets DeviceBusy and nothing is sent.
            if (!Assertions.assertNull(getCallback(), "mOperationRequesterCallback")) {
                return;
            }
            if (!Assertions.assertFalse(getTransactionId() == -1, "transactionId is not initialized: " + transactionId)) {
                if (callback != null) {
                    callback.onStatusChanged(operationCode, ResponseCode.DeviceBusy);
                }
                return;
            }
            setOperationCode(operationCode);
            setTransactionId(transactionId);
            setCallback(callback);
            setTimeoutListener(listener);
            ConnectionTasks.post(() -> sendRequestTask(this, params));
        }
    }

    private static final void sendRequestTask(ReceiveDataOperationRequester requester, int[] params) {
        // A failed send has already been reported by sendRequest, so only a successful send
        // registers for the reply.
        if (requester.sendRequest(params)) {
            requester.getUsbConnection().receive(requester, EnumSet.of(ContainerType.DATA_BLOCK, ContainerType.RESPONSE_BLOCK));
        }
    }

    @Override
    public String toString() {
        return super.toString() + " [" + getOperationCode() + "]";
    }

}
