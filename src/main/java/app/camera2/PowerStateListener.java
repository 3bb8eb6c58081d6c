package app.camera2;

import app.bluetooth.camera.GattClient.ConnectionState;

/**
 * Receives power state changes as a boolean, and connection state changes through onError.
 */
public interface PowerStateListener {
    void onStateChanged(boolean powerOn);
    void onError(ConnectionState error);
}
