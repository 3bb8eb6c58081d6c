/*
 * Outcome of a request: success, plain failure, or failure because the device was busy.
 */
package app.camera.prop;

public enum ResultCode {
    SUCCESS,
    FAILED,
    FAILED_DEVICE_BUSY
}
