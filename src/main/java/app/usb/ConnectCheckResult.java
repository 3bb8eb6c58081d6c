/*
 * Possible outcomes of checking whether a USB device should be connected.
 */
package app.usb;

public enum ConnectCheckResult {
    NOT_SONY,
    ALREADY_REQUESTED,
    ALREADY_CONNECTED
}
