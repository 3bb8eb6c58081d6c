package app.camera2;

/**
 * An error reported to a Bluetooth command listener. CameraErrorCode and CommandErrorCode are the
 * two sets of values; listeners tell them apart by identity or by their string form.
 */
public interface BluetoothError {
}
