package app.camera2;

import app.bluetooth.camera.Refreshable;

/**
 * Same shape as ParameterListener, but given to the commands that write settings.
 */
public interface ParameterUpdateListener extends Refreshable{
    void onSuccess(BluetoothError error);
    void onError(DeviceDataResult error);
}
