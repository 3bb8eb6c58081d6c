/*
 * Base behaviour for MTP operations that end with a response container. Subclasses store the
 * operation code, transaction id, result callback and timeout listener through the protected
 * setters, call sendRequest to send the command block, and register this object with the USB
 * connection to receive containers. onContainerReceived parses the response block, checks its
 * transaction id against the stored one and reports either the response parameters or a status
 * code to the callback. A timeout runnable is posted around each blocking send and notifies the
 * timeout listener if it fires.
 */
package app.mtp.operation;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.container.CommandBlock;
import app.container.ContainerType;
import app.container.Block;
import app.container.ResponseBlock;
import app.connection.AbstractConnection;
import app.connection.ConnectionTasks;
import app.transfer.listener.StatusListener;
import app.transfer.listener.TransferListener;
import app.usb.mtp.UsbMtpConnection;
import app.util4.Assertions;
import app.util.Logger2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import kotlin.collections.ArraysKt;

import java.nio.ByteBuffer;

/**
 * リクエスト後にレスポンスを受け取る場合の動作を定義
 * Request handler for operations which is responded with an answer.
 */
public abstract class AbstractOperationRequester extends AbstractConnection implements UsbMtpConnection.ReceiveCallback {

    public static final Companion Companion = new Companion();

    private final UsbMtpConnection mUsbConnection;
    private final Logger mLogger = LoggerFactory.getLogger(AbstractOperationRequester.class);
    /**
     * Built once in the constructor so the start and stop timer methods pass the same object to
     * ConnectionTasks.
     */
    private final Runnable mOperationTimeoutRunnable;
    /**
     * Set through setErrorOccurred when handling of received data failed; an OK response arriving
     * while it is set is reported as Undefined instead of as a list result.
     */
    private boolean mIsOccurredError;

    public AbstractOperationRequester(UsbMtpConnection usbConnection) {
        mUsbConnection = usbConnection;
        // -1 means no transaction id has been assigned yet; the subclasses check for this value
        // before starting an operation.
        mTransactionId = -1;
        mOperationCode = OperationCode.Undefined;
        mOperationTimeoutRunnable = () -> {
            mLogger.debug("EXTENDED_MTP_LOG: operationTimeoutRunnable tearDown:{} operationCode:{}", terminated, mOperationCode);
            // The timeout is reported only while terminated is false; the listener is read once
            // into a local so the null check and the call use the same reference.
            if (!terminated) {
                Logger2.traceWithArgs("Operation Time out: " + mOperationCode);
                StatusListener listener = mTimeoutListener;
                if (listener != null) {
                    listener.onNotify(mOperationCode);
                }
            }
        };
    }

    /**
     * Returns true when the send transferred at least one byte. On failure it reports to the
     * callback itself and returns false, so callers only need to stop: GeneralError when the
     * connection is still open, AccessDenied when it has closed.
     */
    protected final boolean sendRequest(int[] params) {
        mLogger.debug("EXTENDED_MTP_LOG: sendRequest operationCode:{}", mOperationCode);
        CommandBlock requestBlock = new CommandBlock(mOperationCode, mTransactionId, params);
        // The timeout runnable is armed only for the blocking send; isOpen is sampled before the
        // timer is cancelled, so the error chosen below reflects the connection state right after
        // the send.
        startTimerForOperationTimeout();
        int transferred = mUsbConnection.send(requestBlock);
        boolean isConnectionOpen = mUsbConnection.isOpen();
        stopTimerForOperationTimeout();
        if (transferred > 0) {
            return true;
        }
        mLogger.debug("EXTENDED_MTP_LOG: sendRequest transferred:{}, operationCode:{}", transferred, mOperationCode);
        if (isConnectionOpen) {
            if (callback != null) {
                callback.onStatusChanged(mOperationCode, ResponseCode.GeneralError);
            }
        } else {
            if (callback != null) {
                callback.onStatusChanged(mOperationCode, ResponseCode.AccessDenied);
            }
        }
        return false;
    }

    /**
     * RESPONSE_BLOCK の共通処理 (ReceiveDataOperationRequester.onContainerReceived からも呼ばれる)
     */
    @Override
    public void onContainerReceived(int length, ContainerType containerType, ByteBuffer buffer) {
        mLogger.debug("EXTENDED_MTP_LOG: AbstractOperationRequesterUsb onReceived length:{}, containerType:{}, buffer:{}," +
                " operationCode:{}", length, containerType, buffer, mOperationCode);
        // Guards nest from the outside in: a non-positive length or null buffer gives
        // IncompleteTransfer, a failed container type check gives InvalidParameter, a block that
        // is not a ResponseBlock gives InvalidParameter, and a transaction id mismatch gives
        // InvalidTransactionID.
        if (length > 0 && buffer != null) {
            if (Assertions.assertFalse(containerType == ContainerType.RESPONSE_BLOCK,
                    "containerType == EnumContainerType.RESPONSE_BLOCK")) {
                Block entity = Block.parser.parse(buffer);
                if (entity instanceof ResponseBlock) {
                    ResponseBlock responseBlock = (ResponseBlock) entity;
                    // transactionIdが不正
                    // The transactionId does not match the request.
                    if (!Assertions.assertFalse(responseBlock.getTransactionId() == mTransactionId, "")) {
                        if (callback != null) {
                            callback.onStatusChanged(mOperationCode, ResponseCode.InvalidTransactionID);
                        }
                        // This return skips the reset below, so mIsOccurredError is cleared here.
                        mIsOccurredError = false;
                        return;
                    }
                    // For example an OK response with params {5, 7} and no earlier data error
                    // reaches onListResult as the list [5, 7]; any non-OK code is passed to
                    // onStatusChanged unchanged.
                    if (responseBlock.getResponseCode() == ResponseCode.OK) {
                        if (mIsOccurredError) {
                            // An error occurred while handling the received data
                            mLogger.debug("mIsOccurredError == true operationCode:{}", mOperationCode);
                            if (callback != null) {
                                callback.onStatusChanged(mOperationCode, ResponseCode.Undefined);
                            }
                        } else {
                            if (callback != null) {
                                callback.onListResult(mOperationCode,
                                        ArraysKt.toList(responseBlock.getParams()));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onStatusChanged(mOperationCode, responseBlock.getResponseCode());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onStatusChanged(mOperationCode, ResponseCode.InvalidParameter);
                    }
                }
                // Clearing the flag after each parsed container keeps a data error from one
                // operation from turning the next operation's OK into Undefined. The two outer
                // failure branches below leave the flag as it is.
                mIsOccurredError = false;
                return;
            }
            if (callback != null) {
                callback.onStatusChanged(mOperationCode, ResponseCode.InvalidParameter);
            }
        } else {
            if (callback != null) {
                callback.onStatusChanged(mOperationCode, ResponseCode.IncompleteTransfer);
            }
        }
    }

    public final void setErrorOccurred(boolean isOccurred) {
        this.mIsOccurredError = isOccurred;
    }

    protected final void setOperationCode(OperationCode operationCode) {
        this.mOperationCode = operationCode;
    }

    protected final void setCallback(TransferListener callback) {
        this.callback = callback;
    }

    protected final void setTimeoutListener(StatusListener listener) {
        this.mTimeoutListener = listener;
    }

    protected final void setTransactionId(int transactionId) {
        this.mTransactionId = transactionId;
    }

    protected final void startTimerForOperationTimeout() {
        mLogger.debug("EXTENDED_MTP_LOG: startTimerForOperationTimeout() operationCode:{}", mOperationCode);
        // The runnable is posted with a delay argument of 30000; each start in this package is
        // followed by a stop once the send returns, so a finished send does not later raise a
        // timeout.
        ConnectionTasks.postDelayed(mOperationTimeoutRunnable, 30000);
    }

    protected final void stopTimerForOperationTimeout() {
        mLogger.debug("EXTENDED_MTP_LOG: stopTimerForOperationTimeout() operationCode:{}", mOperationCode);
        ConnectionTasks.cancel(mOperationTimeoutRunnable);
    }

    protected final OperationCode getOperationCode() {
        return mOperationCode;
    }

    protected final UsbMtpConnection getUsbConnection() {
        return mUsbConnection;
    }

    protected final TransferListener getCallback() {
        return callback;
    }

    protected final int getTransactionId() {
        return mTransactionId;
    }

    private TransferListener callback;
    /**
     * Stays -1 until setTransactionId is called; incoming response and data blocks are compared
     * against it.
     */
    private int mTransactionId;
    private OperationCode mOperationCode;
    private StatusListener mTimeoutListener;

    public static final class Companion {
        private Companion() {}
    }
}
