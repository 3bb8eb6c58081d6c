package callbacks;

import rpc.socket.ErrorHandler;

/**
 * Receives the answer to getApplicationInfo: the server application's version and its second
 * value (its name or URL).
 */
public interface ResultHandler extends ErrorHandler {

    void onSuccess(String version, String url);
}
