/*
 * Reports success with a BluetoothError and failure with a DeviceDataResult.
 */
package app.camera2;

import app.bluetooth.camera.Refreshable;

public interface ParameterListener extends Refreshable {
    void onSuccess(BluetoothError error);
    void onError(DeviceDataResult error);
}
