package app.connector;

/**
 * What connecting to a scanned camera takes, as BleCameraUtils.getConnectionStatus judges it from
 * the camera's pairing state.
 */
public enum ConnectorDeviceActionType {
    /**
     * The state is not settled yet; the user has to check the camera first.
     */
    CONFIRMATION,
    /**
     * The camera waits for pairing.
     */
    PAIRING,
    /**
     * The camera is already bonded and can be connected.
     */
    CONNECT,
    /**
     * The camera model does not support this connection.
     */
    NOT_SUPPORT
}
