package app.callback;

import app.camera2.CommandError;

/**
 * Outcome of a Bluetooth connect or pairing attempt started through BluetoothConnector.
 */
public interface ConnectResultCallback {
    void onBluetoothConnectResult(boolean isSuccess);

    void onBluetoothConnectFailure(CommandError error);
}
