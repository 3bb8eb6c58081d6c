package deviceproperty;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.connection.AbstractConnection;

import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import app.util.Logger2;

import ptp.devprop.DevicePropInfo;
import ptp.protocol.DevicePropCode;
import ptp.protocol.ExtendedSdioMode;
import ptp.protocol.GetAllExtDevicePropInfoTransaction;
import ptp.protocol.OperationListener;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is connection to fetch device property.
 *
 */
class DevicePropertyFetcher extends AbstractConnection implements TransferListener {

    /**
     * Used for buffering obtained dataset.
     */
    private ByteBuffer buffer;

    /**
     * Whether the received dataset does not fit the announced length.
     */
    private boolean datasetInvalid;

    /**
     * Communication channel.
     */
    private final OperationListener channel;

    /**
     * Listener for getting device prop info.
     */
    public interface PropertyCallback {
        /**
         * Called when device property values are acquired.
         *
         * @param info map of property values.
         */
        void onPropertiesReceived(LinkedHashMap<DevicePropCode, DevicePropInfo> info);

        /**
         * Called when an error occurs.
         *
         * @param responseCode response code
         */
        void onFailure(ResponseCode responseCode);
    }

    private PropertyCallback callback;

    /**
     * Constructs an instance with the given channel.
     *
     * @param channel communication channel to use.
     */
    public DevicePropertyFetcher(final OperationListener channel) {
        Logger2.trace();
        this.channel = channel;
    }

    @Override
    public void onDataReceived(OperationCode code, long received, long total,
                               byte[] chunk) {
        Logger2.traceWithArgs(received, total);

        // After one rejected chunk, later chunks are dropped so the buffer never holds a partial
        // dataset. onListResult then reports the failure.
        if (datasetInvalid) {
            return;
        }

        // The buffer is sized from total on the first chunk only. A length above Integer.MAX_VALUE
        // cannot back a single ByteBuffer.
        if (buffer == null) {
            if (total < 0 || total > Integer.MAX_VALUE) {
                Assertions.warn("Invalid DeviceProperty Dataset length");
                datasetInvalid = true;
                return;
            }
            buffer = ByteBuffer.allocate((int) total);
            // PTP datasets are little-endian, so every multi-byte read during parsing depends on
            // this order.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        // A chunk bigger than the space left means more data than announced. Without this check
        // put would throw BufferOverflowException.
        if (chunk == null || chunk.length > buffer.remaining()) {
            Assertions.warn("Invalid DeviceProperty Dataset length");
            datasetInvalid = true;
            return;
        }

        buffer.put(chunk);
    }

    /**
     * Register Device Property callback for response and start transaction to acquire device
     * property.
     *
     * @param all whether get all device property or not.
     * @param sdioMode SDIO mode
     * @param callback device property callback
     */
    public void startAcquire(final boolean all, final ExtendedSdioMode sdioMode,
                             final PropertyCallback callback) {

        // Each fetcher serves a single request. It proceeds only while no callback has been
        // registered yet.
        if (!Assertions.assertNull(this.callback, "mDevicePropertyCallback")) {
            return;
        }
        Logger2.traceWithArgs(all);
        this.callback = callback;

        channel.onOperationSent(
                GetAllExtDevicePropInfoTransaction.create(all, sdioMode, this));
    }

    @Override
    public void onStatusChanged(OperationCode code, ResponseCode response) {
        Logger2.traceWithArgs(response);
        callback.onFailure(response);
    }

    @Override
    public void onListResult(OperationCode code, List list) {
        Logger2.trace();

        // Either the length was rejected or no chunk arrived at all. Both cases are reported as
        // InvalidDevicePropValue instead of parsing.
        if (datasetInvalid || buffer == null) {
            Assertions.warn("Invalid DeviceProperty Dataset");
            onStatusChanged(code, ResponseCode.InvalidDevicePropValue);
            return;
        }

        // The buffer is then flipped, so parsing reads from 0 to the bytes actually received. A
        // short dataset surfaces as BufferUnderflowException below.
        Assertions.assertFalse(
                buffer.position() == buffer.capacity(),
                "mDevicePropInfoDataset.position()[" + buffer.position()
                        + "] == mDevicePropInfoDataset.capacity()["
                        + buffer.capacity() + "]");

        ((Buffer) buffer).flip();

        // Malformed content is reported the same way as a bad length, through onStatusChanged.
        try {
            LinkedHashMap<DevicePropCode, DevicePropInfo> map =
                    DevicePropInfo.parseDataset(buffer);
            callback.onPropertiesReceived(map);
        } catch (IllegalArgumentException | BufferUnderflowException e) {
            Assertions.warn("Invalid DeviceProperty Dataset");
            onStatusChanged(code, ResponseCode.InvalidDevicePropValue);
        }
    }
}
