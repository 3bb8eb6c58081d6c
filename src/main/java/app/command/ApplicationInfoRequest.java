/*
 * Sends a parameterless getApplicationInfo JSON-RPC call at protocol version 1.0 and reports the
 * reply through a ResultHandler. requestApplicationInfo delegates to requestApplicationInfoVersion
 * with Integer.MIN_VALUE as the timeout argument. A reply is accepted only as an array of exactly
 * two elements, read as version then name. Any other reply reaches the handler as an
 * ILLEGAL_RESPONSE error code.
 */
package app.command;

import callbacks.ResultHandler;

import json.JsonArgs;

import rpc.socket.JsonResultCallback;
import rpc.socket.JsonRpcClient;

import scheme.ResultCode;

import java.net.URI;

import org.json.JSONArray;

/**
 * <pre>
 * getApplicationInfo要求を行うリクエスター。
 * </pre>
 */
public abstract class ApplicationInfoRequest extends JsonRpcClient {

    /**
     * コンストラクター。
     *
     * @param cameraUri 接続先サーバーのURI
     */
    public ApplicationInfoRequest(URI cameraUri) {
        super(cameraUri);
    }

    /**
     * アプリケーション情報を取得する。
     */
    public ResultCode requestApplicationInfo(ResultHandler handler) {
        return requestApplicationInfoVersion(handler, Integer.MIN_VALUE);
    }

    /**
     * アプリケーション情報を取得する。
     */
    public ResultCode requestApplicationInfoVersion(ResultHandler handler, int timeoutLocal) {
        // The handler is checked before any call is made, so a missing handler fails at once with
        // IllegalArgumentException rather than inside the callback.
        if (handler == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }
        // The returned ResultCode comes from callWithTimeout; the reply itself arrives only
        // through onResult below.
        return callWithTimeout("getApplicationInfo", new JSONArray(), "1.0", new JsonResultCallback(handler) {
            @Override
            public void onResult(JSONArray jsonResult) {
                if (jsonResult == null || jsonResult.length() != 2) {
                    handler.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                } else {
                    String version = JsonArgs.getString(jsonResult, 0);
                    String name = JsonArgs.getString(jsonResult, 1);
                    handler.onSuccess(version, name);
                }
            }

        }, timeoutLocal);

    }
}
