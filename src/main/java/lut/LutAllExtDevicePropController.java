/*
 * Requests all extended device property info from the camera and collects the returned bytes into
 * a little-endian buffer. requestExtDeviceProps enqueues the request with this object as its
 * callback. onDataReceived appends each chunk, and onOperationSucceeded flips the buffer for
 * reading. A failure is only logged.
 */
package lut;

import app.camera.prop.TransactionExecutor;
import app.camera.prop.SdioGetAllExtDevicePropInfoRequest;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class LutAllExtDevicePropController extends ActivatableNode implements AbstractOperation.OperationCallback  {
    private final TransactionExecutor connection;
    /**
     * Null until the first chunk arrives, then sized from that chunk's fileSize.
     */
    private ByteBuffer buffer;
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LutAllExtDevicePropController.class);

    /**
     * Constructs new controller.
     *
     * @param connection SDI connection.
     */
    public LutAllExtDevicePropController(TransactionExecutor connection) {
        Logger2.verboseCaller();
        this.connection = connection;
    }

    /**
     * Starts extended device information property data acquisition.
     */
    public void requestExtDeviceProps() {
        Logger2.verboseCaller();
        connection.enqueue(SdioGetAllExtDevicePropInfoRequest.create(true, this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        logger.debug("LUTAllGetAllExtDevicePropInfo onOperationRequested");
        Logger2.verboseCaller();

        Assertions.checkFalse(this.buffer.position() == this.buffer.capacity(),
                "mSDIFocalMarkerInfoDataset.position()[" + this.buffer.position() +
                        "] == mSDIFocalMarkerInfoDataset.capacity()[" + this.buffer.capacity() + "]");

        ((Buffer) this.buffer).flip();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        logger.debug("LUTAllGetAllExtDevicePropInfo onOperationRequestFailed");
        // No listener is notified on failure, and the buffer keeps whatever chunks had arrived.
        Logger2.verboseArgs(responseCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDataReceived(OperationCode operationCode, long downloaded, long fileSize, byte[] data) {
        logger.debug("LUTAllGetAllExtDevicePropInfo progressChanged");
        Logger2.verboseArgs(downloaded, fileSize);
        if (this.buffer == null) {
            // The int cast narrows fileSize. Every later chunk must fit within this first
            // allocation, or put throws BufferOverflowException.
            this.buffer = ByteBuffer.allocate((int)fileSize);
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        this.buffer.put(data);
    }
}
