/*
 * Encodes method calls and their reply envelopes as JSON text, with StandardMessageCodec turning
 * that text into bytes. A call is a JSON object with "method" and "args". A success reply is a
 * one-element array holding the result, and an error reply is an array of code, message, details
 * and optionally a stack trace. decodeEnvelope returns the result of a success array and throws
 * ErrorEnvelopeException for an error array, so callers receive errors as exceptions. Shape
 * mismatches and JSON failures surface as IllegalArgumentException.
 */
package app.channel;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMethodCodec implements MethodCodec {

    /**
     * The constructor is private, so this shared instance is the only one.
     */
    public static final JsonMethodCodec INSTANCE = new JsonMethodCodec();


    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        try {
            final JSONObject map = new JSONObject();
            map.put("method", methodCall.method);
            map.put("args", JsonValues.wrap(methodCall.arguments));
            return StandardMessageCodec.INSTANCE.encodeMessage(map);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        try {
            final Object decoded = StandardMessageCodec.INSTANCE.decodeMessage(methodCall);
            if (decoded instanceof JSONObject) {
                final JSONObject map = (JSONObject) decoded;
                // get throws JSONException when "method" is absent, which the catch below turns
                // into IllegalArgumentException.
                final Object method = map.get("method");
                // opt gives Java null for a missing "args" and JSONObject.NULL for an explicit
                // JSON null; unwrapNull maps both to null arguments.
                final Object arguments = unwrapNull(map.opt("args"));
                if (method instanceof String) {
                    return new MethodCall((String) method, arguments);
                }
            }
            // Reached when the decoded value is not a JSON object or "method" is not a string, for
            // example {"method":5}.
            throw new IllegalArgumentException("Invalid method call: " + decoded);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        final JSONArray list = new JSONArray();
        list.put(JsonValues.wrap(result));
        return StandardMessageCodec.INSTANCE.encodeMessage(list);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
        final JSONArray list = new JSONArray();
        // The code is stored as it is, while the remaining fields go through JsonValues.wrap.
        list.put(errorCode);
        list.put(JsonValues.wrap(errorMessage));
        list.put(JsonValues.wrap(errorDetails));
        list.put(JsonValues.wrap(errorStacktrace));
        return StandardMessageCodec.INSTANCE.encodeMessage(list);
    }

    @Override
    public ByteBuffer encodeSimpleErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        // Three-element form without a stack trace; decodeEnvelope accepts both this and the
        // four-element form.
        final JSONArray list = new JSONArray();
        list.put(errorCode);
        list.put(JsonValues.wrap(errorMessage));
        list.put(JsonValues.wrap(errorDetails));
        return StandardMessageCodec.INSTANCE.encodeMessage(list);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        try {
            final Object decoded = StandardMessageCodec.INSTANCE.decodeMessage(envelope);
            if (decoded instanceof JSONArray) {
                final JSONArray list = (JSONArray) decoded;
                // Only lengths 1, 3 and 4 are accepted. A 1-element array is a success result, and
                // JSON null there becomes null.
                if (list.length() == 1) {
                    return unwrapNull(list.opt(0));
                }
                if (list.length() == 3 || list.length() == 4) {
                    // A JSON null code comes back as JSONObject.NULL, not a String, so
                    // [null,"m",null] fails the check below and ends as an invalid envelope.
                    final Object code = list.get(0);
                    final Object message = unwrapNull(list.opt(1));
                    final Object details = unwrapNull(list.opt(2));
                    // The message must be a string or null, and the details may be any value. The
                    // fourth element, the stack trace, is not read.
                    if (code instanceof String && (message == null || message instanceof String)) {
                        throw new ErrorEnvelopeException((String) code, (String) message, details);
                    }
                }
            }
            // Also covers arrays of length 0 or 2, and any decoded value that is not an array.
            throw new IllegalArgumentException("Invalid envelope: " + decoded);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /**
     * Returns Java {@code null} for JSON {@code null}, and otherwise just returns the value.
     */
    Object unwrapNull(Object value) {
        return (value == JSONObject.NULL ? null : value);
    }

    private JsonMethodCodec() {}
}
