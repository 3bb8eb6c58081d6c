package app.camera2;

/**
 * The result a Bluetooth command hands to its listener on success.
 */
public interface DeviceDataResult {
}
