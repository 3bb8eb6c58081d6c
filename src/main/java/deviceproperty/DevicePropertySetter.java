package deviceproperty;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.connection.AbstractConnection;

import app.transfer.listener.TransferListener;
import app.util.Logger2;

import ptp.protocol.DevicePropCode;
import ptp.protocol.ExtendedSdioMode;
import ptp.protocol.OperationListener;
import ptp.protocol.SetExtDevicePropValueTransaction;

import java.util.List;

/**
 * This class is connection to update device property.
 *
 */
public class DevicePropertySetter extends AbstractConnection implements TransferListener {

    /**
     * Communication channel.
     */
    private final OperationListener channel;

    /**
     * Listener for setting device prop info.
     */
    public interface SetValueCallback {
        /**
         * Called when failed to set device property values.
         *
         * @param propertyCode property code
         * @param responseCode response code
         */
        void onSetValueFailed(DevicePropCode propertyCode, ResponseCode responseCode);

        /**
         * Called when succeeded updating device property.
         *
         * @param propertyCode property code
         */
        void onSetValueSucceeded(DevicePropCode propertyCode);
    }

    private DevicePropCode property;
    private SetValueCallback callback;

    /**
     * Constructs an instance with the given channel.
     *
     * @param channel communication channel to use.
     */
    public DevicePropertySetter(final OperationListener channel) {
        Logger2.trace();
        this.channel = channel;
    }

    /**
     * Setting a value brings back no dataset, so received chunks are ignored.
     */
    @Override
    public void onDataReceived(OperationCode code, long received, long total,
                               byte[] chunk) {
    }

    /**
     * Register Device Property callback for response and start transaction to set device
     * property value.
     *
     * @param property device property code
     * @param sdioMode SDIO mode
     * @param value data to be set
     * @param callback device property callback
     */
    public void setDevicePropertyValue(final DevicePropCode property,
            final ExtendedSdioMode sdioMode, final byte[] value, final SetValueCallback callback) {

        Logger2.traceWithArgs(property);

        // Only one pending request is tracked. A second call before the reply overwrites property
        // and callback, so the earlier reply is reported against the newer ones.
        this.property = property;
        this.callback = callback;
        channel.onOperationDone(SetExtDevicePropValueTransaction.create(property, sdioMode, value, this));
    }

    /**
     * Any status change counts as failure of the pending set. Success arrives only through
     * onListResult.
     */
    @Override
    public void onStatusChanged(OperationCode code, ResponseCode response) {
        callback.onSetValueFailed(property, response);
    }

    @Override
    public void onListResult(OperationCode code, List list) {
        callback.onSetValueSucceeded(property);
    }
}
