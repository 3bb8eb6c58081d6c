package rpc.socket;

/**
 * Receives the open and close events of a transport connection.
 */
interface ConnectionListener {
    void onOpen();

    void onClose();
}
