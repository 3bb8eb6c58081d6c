package app.pairing;

import java.util.ArrayList;

/**
 * Receives the cameras found by a BluetoothScanner scan, as a fresh list of BluetoothCameraDevice
 * on every update.
 */
public interface PairingListCallback {
    void onUpdatePairingList(ArrayList list);
}
