/*
 * Fetches the camera's control request info as a downloaded byte stream and hands the parsed
 * ResponseHeader to a ControlReqInfoListener. requestControlReqInfo enqueues the request with this
 * object as its callback. onDataReceived collects the chunks into one little-endian buffer, and
 * onOperationSucceeded flips that buffer, parses it and notifies the listener. The buffer field is
 * shared across these callbacks and is cleared after success or failure, so setListener must be
 * called before the request completes.
 */
package lut;

import app.camera.prop.TransactionExecutor;
import app.camera.prop.SdioGetControlReqInfoRequest;
import app.dataset.ResponseHeader;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

class LutAllControlReqInfoController extends ActivatableNode implements AbstractOperation.OperationCallback  {
    private final TransactionExecutor connection;
    /**
     * Null between requests; created on the first chunk and sized from that chunk's fileSize.
     */
    private ByteBuffer buffer;
    private ControlReqInfoListener listener;

    /**
     * Constructs new controller.
     *
     * @param connection SDI connection.
     */
    public LutAllControlReqInfoController(TransactionExecutor connection) {
        Logger2.verboseCaller();
        this.connection = connection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        Logger2.verboseCaller();

        Assertions.checkFalse(this.buffer.position() == this.buffer.capacity(),
                "mSDIFocalMarkerInfoDataset.position()[" + this.buffer.position() +
                        "] == mSDIFocalMarkerInfoDataset.capacity()[" + this.buffer.capacity() + "]");

        ((Buffer) this.buffer).flip();

        try {
            ControlReqInfoListener currentListener = this.listener;
            // Reads from the flipped buffer, whose limit is the count of received bytes; a header
            // longer than that data throws BufferUnderflowException.
            ResponseHeader header = ResponseHeader.parse(this.buffer);
            // Turns a null parse result into a NullPointerException, so it takes the same
            // InvalidParameter path as truncated data.
            Objects.requireNonNull(header);
            currentListener.onControlReqInfoReceived(header);
        } catch (BufferUnderflowException | NullPointerException e) {
            Logger2.debug(e.toString());
            this.listener.onControlReqInfoFailed(ResponseCode.InvalidParameter);
        }

        // Clearing the buffer makes the next request's first chunk allocate a fresh buffer sized
        // for that response.
        this.buffer = null;
    }

    public void requestControlReqInfo() {
        connection.enqueue(SdioGetControlReqInfoRequest.create(this));
    }


    /**
     * Sets the listener for ControlReqInfo results.
     *
     * @param listener callback after getting response data of LUTAll.
     */
    public void setListener(ControlReqInfoListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
        // Partial data is dropped before the listener is told, so a retry starts with an empty
        // buffer.
        this.buffer = null;
        this.listener.onControlReqInfoFailed(responseCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDataReceived(OperationCode operationCode, long downloaded, long fileSize, byte[] data) {
        Logger2.verboseArgs(downloaded, fileSize);
        if (this.buffer == null) {
            // Sized once from the first chunk's fileSize. Later chunks are appended, so their
            // total must fit or put throws BufferOverflowException.
            this.buffer = ByteBuffer.allocate((int)fileSize);
            // Multi-byte fields in the response are read least-significant byte first.
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        this.buffer.put(data);
    }

    /**
     * Callback for ControlReqInfo
     */
    public interface ControlReqInfoListener {

        /**
         * Notifies when ControlReqInfo is obtained successfully.
         */
        void onControlReqInfoReceived(ResponseHeader data);


        void onControlReqInfoFailed(ResponseCode responseCode);
    }
}
