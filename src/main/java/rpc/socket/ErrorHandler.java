package rpc.socket;

/**
 * Receives the failure of a request: the error code and message from the server, or a local
 * ResultCode's.
 */
public interface ErrorHandler {

    void onError(int code, String message);
}
