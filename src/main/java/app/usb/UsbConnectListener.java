/*
 * Callbacks for the result of a USB connect check and for a completed connection.
 */
package app.usb;

public interface UsbConnectListener {
    void onConnectCheck(ConnectCheckResult result);

    void onConnected();
}
