package rpc.socket;

import org.json.JSONArray;

/**
 * Turns the result array of one response into a call on a handler; errors go to the handler's
 * onError.
 */
public abstract class JsonResultCallback {

    private final ErrorHandler errorHandler;

    public JsonResultCallback(ErrorHandler handler) {
        this.errorHandler = handler;
    }

    /**
     * May throw json.JsonParseException, which is reported as ILLEGAL_RESPONSE.
     */
    public abstract void onResult(JSONArray results);

    public void onError(int code, String message) {
        errorHandler.onError(code, message);
    }
}
