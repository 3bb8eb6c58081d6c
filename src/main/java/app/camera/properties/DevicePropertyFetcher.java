/*
 * Requests the camera's extended device-property descriptors through the transaction executor and
 * collects the reply into one little-endian buffer. fetchProperties stores the callback and
 * enqueues the request with this object as the operation callback. The executor then delivers data
 * chunks to onDataReceived and finishes with onOperationSucceeded or onOperationFailed. On success
 * the gathered bytes are parsed into a property map and handed to the FetchCallback. The buffer
 * and callback are never cleared, so an instance holds the data of one fetch, and
 * DevicePropertyManager builds a new fetcher for each request.
 */
package app.camera.properties;

import static app.util.Assertions.checkNull;
import static app.util.Logger2.verboseArgs;
import static app.util.Logger2.verboseCaller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.SdioGetAllExtDevicePropInfoRequest;
import app.camera.prop.TransactionExecutor;

import app.operation.AbstractOperation;

import app.util.ActivatableNode;

import device.prop.DevicePropInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;

/**
 * Gets supported device properties and
 * current values.
 */
class DevicePropertyFetcher extends ActivatableNode implements AbstractOperation.OperationCallback {
    private static final Logger logger = LoggerFactory.getLogger(
            DevicePropertyFetcher.class);

    /**
     * Allocated on the first data chunk and filled across later chunks; null until data arrives.
     */
    private ByteBuffer buffer;
    private final TransactionExecutor sender;
    /**
     * Receives the parsed map or the failure code. It is set in fetchProperties before the request
     * is enqueued, so it is in place when any operation callback fires.
     */
    private FetchCallback callback;

    public DevicePropertyFetcher(final @NonNull TransactionExecutor sender) {
        verboseCaller();

        this.sender = sender;
    }

    /**
     * getOnlyDifference goes to the request unchanged. DevicePropertyManager passes false for the
     * initial full read and true after a property-change event.
     */
    public void fetchProperties(
            final boolean getOnlyDifference, final @NonNull FetchCallback callback) {
        if (!checkNull(this.callback, "mDevicePropertyCallback")) {
            return;
        }
        verboseArgs(getOnlyDifference);

        logger.debug("execute getOnlyDifference: " + getOnlyDifference);

        this.callback = callback;
        sender.enqueue(SdioGetAllExtDevicePropInfoRequest.create(getOnlyDifference, this));
    }

    @Override
    public void onOperationFailed(
            final @NonNull OperationCode operation, final @NonNull ResponseCode responseCode) {
        verboseArgs(responseCode);

        this.callback.onDevicePropertyAcquisitionFailed(responseCode);
    }

    @Override
    public void onDataReceived(final @NonNull OperationCode operationCode,
                               final long id,
                               final long totalBytes,
                               final @Nullable byte[] data) {
        verboseArgs(id, totalBytes);

        if (this.buffer == null) {
            // totalBytes is the size of the whole dataset, so this one allocation holds every
            // later chunk. It is narrowed to int, so the size must fit in an int. For example, a
            // totalBytes of 4096 delivered as two 2048-byte chunks fills the buffer exactly.
            this.buffer = ByteBuffer.allocate((int) totalBytes);
            // Sets the byte order for every read from this buffer, including the reads made by
            // DevicePropInfo.readDescriptors.
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        // Chunks are appended at the current position in arrival order. A chunk that would pass
        // the capacity makes put throw BufferOverflowException.
        this.buffer.put(data);
    }

    @Override
    public void onOperationSucceeded(
            final @NonNull OperationCode operation) {

        verboseCaller();

        // Logs only when the received bytes filled the buffer exactly; if fewer bytes arrived,
        // nothing is logged and parsing still goes on.
        if (buffer.position() == buffer.capacity()) {
            logger.debug("mDevicePropInfoDataset.position()["
                    + buffer.position() + "] == mDevicePropInfoDataset.capacity()["
                    + buffer.capacity() + "]");
        }
        if (operation != null) {
            logger.debug("onOperationRequested operationCode: "
                    + operation.name() + " " + operation.getCode());
        } else {
            logger.debug("onOperationRequested operationCode: null");
        }
        // Seek to the beginning so the dataset's content can be read.
        ((Buffer) buffer).flip();

        // After the flip the limit sits at the last written byte, so readDescriptors parses only
        // the data that was received.
        this.callback.onDevicePropertyAcquired(
                DevicePropInfo.readDescriptors(buffer));
    }


    public interface FetchCallback {
        void onDevicePropertyAcquired(final @NonNull LinkedHashMap properties);

        void onDevicePropertyAcquisitionFailed(final @NonNull ResponseCode result);
    }
}
