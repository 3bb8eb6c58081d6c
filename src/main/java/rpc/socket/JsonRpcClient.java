/*
 * Builds JSON-RPC style requests, sends them through a RequestSender's channel and turns replies
 * into callbacks. call takes an id from the session, picks the timeout, serializes the request and
 * registers a ResponseCallback. Each reply is first checked against an open transport, then
 * classified by handleJsonResponse and delivered through the Dispatcher as onResult or onError.
 * Incoming notifications pass through a validating handler that routes them by method and version
 * to the NotificationRegistry. Malformed replies and notifications first ask the sender to
 * recover.
 */
package rpc.socket;

import java.net.URI;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import json.JsonArgs;
import json.JsonParseException;
import scheme.ResultCode;

public abstract class JsonRpcClient {

    private static final String TAG = "q";

    /**
     * Three outcomes the channel reports for one request: a parsed reply object, a ResultCode
     * failure, or a bare numeric status.
     */
    interface ResponseCallback {
        abstract void onResult(JSONObject json);

        abstract void onFailure(ResultCode code);

        abstract void onError(int code);
    }

    private final RequestSender sender;
    URI uri;
    private final RpcSession session;
    /**
     * Used by call whenever the caller passes Integer.MIN_VALUE as the timeout.
     */
    private int defaultTimeout;
    private final Dispatcher dispatcher;
    private final NotificationRegistry notificationRegistry;

    protected JsonRpcClient(final URI uri) {
        this(EmptyRpcSession.getInstance(), uri);
    }

    /**
     * Both arguments are required. The dispatcher is fetched from RpcConfig once here and kept for
     * this client's lifetime.
     */
    private JsonRpcClient(final RpcSession session, URI uri) {
        if (uri == null || session == null) {
            throw new IllegalArgumentException("Null argument is not allowed");
        }
        this.uri = uri;
        this.session = session;
        this.dispatcher = RpcConfig.getDispatcher();
        this.sender = new RequestSender(this, uri);
        this.notificationRegistry = new NotificationRegistry();
        this.defaultTimeout = RpcConfig.getMaxResponseSize();
    }

    /**
     * Checks each notification before routing: method and version must be present strings, and
     * params must be an array of exactly one element. That element is handed to the handler
     * registered for the method and version. Structural problems log a warning and call
     * tryRecover; a missing registration only logs.
     */
    private final NotificationHandler notificationHandler = new NotificationHandler() {

        @Override
        public void onNotification(JSONObject notification) {
            try {
                // isNull is true both for an absent key and for JSON null, so either case is
                // rejected.
                if (notification.isNull("method")
                        || notification.isNull("version")
                        || notification.isNull("params")
                        || !(notification.get("method") instanceof String)
                        || !(notification.get("version") instanceof String)) {
                    Log2.warn(TAG, uri, "ignore illegal params notification");
                    sender.tryRecover();
                    return;
                }

                final String method = notification.getString("method");
                final String version = notification.getString("version");
                final JSONArray params = notification.getJSONArray("params");
                // For example, params [{...}] passes, while [] or [{...},{...}] is rejected.
                if (method == null || version == null || params == null
                        || params.length() != 1) {
                    Log2.warn(TAG, uri, "ignore illegal params notification");
                    sender.tryRecover();
                    return;
                }
                final NotificationHandler handler = notificationRegistry.find(method, version);
                if (handler != null) {
                    // A JSONException thrown inside the registered handler is also caught below
                    // and treated as a parse failure.
                    handler.onNotification(params.getJSONObject(0));
                    return;
                }
                Log2.warn(TAG, uri,
                        "Notification handler is not registered",
                        method + " - " + version);
            } catch (JSONException e) {
                // Also reached when params is not an array or its only element is not an object.
                Log2.warn(TAG, uri,"Failed to parse notification", notification.toString());
                sender.tryRecover();
            }
        }
    };

    /**
     * Concatenates the request text directly. params must already be serialized JSON, and method
     * and version are wrapped in quotes without escaping. Example: getVersions, id 7, [] and 1.0
     * give {"method":"getVersions","params":[],"id":7,"version":"1.0"}.
     */
    private static String buildRequest(final String method,
            final Integer id, final String params, String version) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("{\"method\":")
                .append("\"")
                .append(method)
                .append("\",\"params\":")
                .append(params)
                .append(",\"id\":")
                .append(id)
                .append(",\"version\":")
                .append("\"")
                .append(version)
                .append("\"")
                .append("}");
        return builder.toString();
    }

    /**
     * Keys are tried in the order error, status, result, results, and the first one present
     * decides. error and status must be two-element [code, message] arrays, so
     * {"error":[6,"Illegal State"]} yields onError(6, "Illegal State"). A reply with none of the
     * keys, or one that fails to parse, is reported as ILLEGAL_RESPONSE only if
     * sender.tryRecover() returns false.
     */
    private void handleJsonResponse(final JsonResultCallback callback, final int requestId, final JSONObject json) {
        try {
            Log2.verbose(TAG, uri, "handleJsonResponse for request ID " + requestId);

            if (json.has("error")) {
                final JSONArray array = JsonArgs.getArray(json, "error");
                if (array.length() != 2) {
                    throw new JsonParseException("Array length mismatch");
                }
                handleStatus(callback, requestId, JsonArgs.getInt(array, 0), JsonArgs.getString(array, 1));
                return;
            }

            if (json.has("status")) {
                final JSONArray array = JsonArgs.getArray(json, "status");
                if (array.length() != 2) {
                    throw new JsonParseException("Array length mismatch");
                }
                handleStatus(callback, requestId,
                        JsonArgs.getInt(array, 0), JsonArgs.getString(array, 1));
                return;
            }

            if (json.has("result")) {
                final JSONArray array = JsonArgs.getArray(json, "result");
                handleResult(callback, array);
                return;
            }

            if (json.has("results")) {
                final JSONArray array = JsonArgs.getArray(json, "results");
                handleResult(callback, array);
                return;
            }
            Log2.warn(TAG, uri,
                    "response does NOT have any of following keys. "
                            + "\"result\"/\"results\"/\"error\"/\"status\" "
                            + requestId);
            if (!sender.tryRecover()) {
                handleError(callback, requestId, ResultCode.ILLEGAL_RESPONSE);
            }
        } catch (final JsonParseException e) {
            Log2.warn(TAG, uri,"Caught JSON parsing exception for request ID " + requestId);
            if (!sender.tryRecover()) {
                handleError(callback, requestId, ResultCode.ILLEGAL_RESPONSE);
            }
        }
    }

    /**
     * A JsonParseException thrown by the callback while reading the results becomes onError with
     * ILLEGAL_RESPONSE instead of escaping the dispatched task.
     */
    private void handleResult(final JsonResultCallback callback, final JSONArray results) {
        dispatcher.dispatch(new Runnable() {
            public void run() {
                try {
                    callback.onResult(results);
                } catch (final JsonParseException e) {
                    Log2.warn(TAG, uri,"Caught JSON parcing error: ", results.toString());
                    callback.onError(ResultCode.ILLEGAL_RESPONSE.getCode(),
                            ResultCode.ILLEGAL_RESPONSE.getMessage());
                }
            }
        });
    }

    /**
     * Every error path ends here: the warning is logged on the calling thread, and the callback
     * runs through the dispatcher.
     */
    private void handleStatus(final JsonResultCallback callback, final int requestId, final int errorCode,
            final String errorMessage) {
        Log2.warn(TAG, uri,"handleStatus for request ID " + requestId, errorMessage);
        dispatcher.dispatch(new Runnable() {
            public void run() {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    private void handleError(final JsonResultCallback callback, final int id, final ResultCode code) {
        handleStatus(callback, id, code.getCode(), code.getMessage());
    }

    /**
     * Same as call with no supplement map; Integer.MIN_VALUE selects the default timeout.
     */
    protected ResultCode callWithTimeout(final String method, final JSONArray params,
            final String version, final JsonResultCallback callback, final int timeout) {
        return call(method, params, version, callback, null, timeout);
    }

    /**
     * Returns the channel's ResultCode for the send, or ILLEGAL_STATE without using an id when the
     * transport is closed; the reply itself arrives later through the callback.
     */
    protected ResultCode call(final String method, final JSONArray params,
            final String version, final JsonResultCallback callback, Map supplement, final int timeout) {

        if (method == null || params == null || version == null || callback == null) {
            throw new IllegalArgumentException("Illegal argument. Is generated code used?");
        }

        if (!isOpen()) {
            Log2.warn(TAG, uri, "Transport is closed", method + " " + version);
            return ResultCode.ILLEGAL_STATE;
        }

        // Clients sharing one session draw distinct ids from its single sequence.
        int id = session.nextId();

        // Integer.MIN_VALUE is the use-default sentinel; any other value is taken as given, so 0
        // is accepted and -1 throws below.
        int realTimeout = defaultTimeout;
        if (timeout != Integer.MIN_VALUE) {
            realTimeout = timeout;
        }
        if (realTimeout < 0) {
            throw new IllegalArgumentException("timeout value is less than zero.");
        }

        String request = buildRequest(method, id, params.toString(), version);
        Log2.debug(TAG, uri, "Request transport to send data: " + request);

        // Each callback re-checks isOpen first, so replies arriving after close never reach the
        // caller's callback.
        return sender.getChannel().send(new ResponseCallback() {

            @Override
            public void onResult(JSONObject json) {
                if (!isOpen()) {
                    Log2.verbose(TAG, uri, "Suppress callback for closed transport");
                    return;
                }
                handleJsonResponse(callback, id, json);
            }

            @Override
            public void onFailure(ResultCode code) {
                if (!isOpen()) {
                    Log2.verbose(TAG, uri, "Suppress callback for closed transport");
                    return;
                }
                handleError(callback, id, code);
            }

            @Override
            public void onError(int status) {
                if (!isOpen()) {
                    Log2.verbose(TAG, uri, "Suppress callback for closed transport");
                    return;
                }
                // A bare status carries no message text, so an empty string is passed.
                handleStatus(callback, id, status, "");
            }
        }, id, request, realTimeout, session, supplement);
    }

    public void close() {
        sender.close();
    }

    URI getUri() {
        return uri;
    }

    RpcSession getSessionConfig() {
        return session;
    }

    Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Integer.MIN_VALUE asks call for the client's default timeout.
     */
    public ResultCode getVersions(final VersionsHandler callback) {
        return getVersions(callback, Integer.MIN_VALUE);
    }

    /**
     * Calls getVersions 1.0 with no parameters and expects results holding one array of strings.
     * For example, [["1.0","1.1"]] gives onSuccess({"1.0","1.1"}). Any other shape, or a
     * JSONException while reading it, gives onError with ILLEGAL_RESPONSE.
     */
    public ResultCode getVersions(final VersionsHandler callback, int timeout) {
        if (callback == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }
        final JsonResultCallback jsonCallback = new JsonResultCallback(
                callback) {
            @Override
            public void onResult(JSONArray results) {
                Log2.debug(TAG, uri, "getVersions: handleResult");
                if (results != null && results.length() == 1) {
                    try {
                        final JSONArray result = results.getJSONArray(0);
                        final String[] versions = new String[result.length()];
                        for (int i = 0; i < result.length(); i++) {
                            versions[i] = result.getString(i);
                        }
                        callback.onSuccess(versions);
                        return;
                    } catch (final JSONException e) {
                        Log2.warn(TAG, uri, "Caught JSON parcing error: " + results.toString());
                    }
                }
                callback.onError(ResultCode.ILLEGAL_RESPONSE.getCode(),
                        ResultCode.ILLEGAL_RESPONSE.getMessage());
            }
        };
        return callWithTimeout("getVersions", new JSONArray(), "1.0", jsonCallback, timeout);
    }

    public boolean isOpen() {
        return sender.isOpen();
    }

    /**
     * Registers the validating notification handler above together with the listener, so
     * notifications are checked before they are routed.
     */
    public ResultCode subscribe(ConnectionListener entity) {
        return sender.subscribe(notificationHandler, entity);
    }
}
