/*
 * Callbacks for a found camera device, PairingResult status updates and completion.
 */
package app.camera2;

import app.bluetooth.camera.Refreshable;

public interface PouringListener extends Refreshable {
    void onDeviceFound(BluetoothCameraDevice device);
    void onStatus(PairingResult status);
    void onComplete();
}
