/*
 * Writes one device property value by enqueueing a set request on the transaction executor and
 * reports the outcome to a SetCallback. setProperty stores the property code and the callback. The
 * executor then answers through onOperationSucceeded or onOperationFailed, and both report the
 * stored code. Data chunks are ignored.
 */
package app.camera.properties;

import static app.util.Logger2.verboseArgs;
import static app.util.Logger2.verboseCaller;

import androidx.annotation.NonNull;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.DevicePropCode;
import app.camera.prop.SdioSetExtDevicePropValueRequest;
import app.camera.prop.TransactionExecutor;

import app.operation.AbstractOperation;

import app.util.ActivatableNode;

public class DevicePropertySetter extends ActivatableNode implements AbstractOperation.OperationCallback {
    private final TransactionExecutor sender;
    /**
     * Overwritten by each setProperty call, together with property. If a second call comes before
     * the first finishes, both outcomes go to the latest listener with the latest code.
     */
    private SetCallback listener;
    private DevicePropCode property;

    public DevicePropertySetter(final @NonNull TransactionExecutor sender) {
        verboseCaller();
        this.sender = sender;
    }

    /**
     * encoded holds the value bytes, for example from PropertyValueEncoder.encodeValue. The fields
     * are set before the request is enqueued, so they are in place when the callbacks fire.
     */
    public void setProperty(final @NonNull DevicePropCode propertyCode,
                            final @NonNull byte[] encoded,
                            final @NonNull SetCallback listener) {
        verboseArgs(propertyCode);

        property = propertyCode;
        this.listener = listener;

        sender.enqueue(
                SdioSetExtDevicePropValueRequest.create(propertyCode, encoded, this));
    }

    @Override
    public void onOperationFailed(
            final @NonNull OperationCode operation, final @NonNull ResponseCode responseCode) {
        listener.onPropertySetFailed(property, responseCode);
    }

    /**
     * Any data chunks are dropped; only success or failure is reported.
     */
    @Override
    public void onDataReceived(final @NonNull OperationCode operation,
                               final long id, final long totalBytes,
                               final @NonNull byte[] data) {
    }

    @Override
    public void onOperationSucceeded(
            final @NonNull OperationCode operationCode) {
        listener.onPropertySet(property);
    }


    public interface SetCallback {
        void onPropertySet(final @NonNull DevicePropCode property);

        void onPropertySetFailed(final @NonNull DevicePropCode property,
                                 final @NonNull ResponseCode error);
    }
}
