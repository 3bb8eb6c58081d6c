/*
 * Names the connection failures: a closed socket, a timeout, or an unknown cause.
 */
package camera.settings;

public enum ConnectionError {
    SocketClosed,
    Timeout,
    Unknown
}
