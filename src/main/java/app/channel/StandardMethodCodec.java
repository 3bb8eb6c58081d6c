/*
 * Delegates every call to JsonMethodCodec. Encoding passes straight through, and decoding runs the
 * JSON result through toJava, so callers get lists, HashMaps and null instead of JSONArray,
 * JSONObject and JSONObject.NULL. Because the constructor is private, INSTANCE is the only
 * instance.
 */
package app.channel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Method calls and envelopes over StandardMessageCodec, as JsonMethodCodec writes them. Decoded
 * arguments, results and error details are plain Java values: lists, maps, strings, numbers,
 * booleans and null.
 */
public final class StandardMethodCodec implements MethodCodec {

    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        return JsonMethodCodec.INSTANCE.encodeMethodCall(methodCall);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        final MethodCall call = JsonMethodCodec.INSTANCE.decodeMethodCall(methodCall);
        // Only the arguments are converted; the method name is kept as decoded.
        return new MethodCall(call.method, toJava(call.arguments));
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return JsonMethodCodec.INSTANCE.encodeSuccessEnvelope(result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
        return JsonMethodCodec.INSTANCE.encodeErrorEnvelope(errorCode, errorMessage, errorDetails, errorStacktrace);
    }

    @Override
    public ByteBuffer encodeSimpleErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return JsonMethodCodec.INSTANCE.encodeSimpleErrorEnvelope(errorCode, errorMessage, errorDetails);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        try {
            return toJava(JsonMethodCodec.INSTANCE.decodeEnvelope(envelope));
        } catch (ErrorEnvelopeException e) {
            // The error is thrown again with the same code and message, with its details converted
            // to plain Java values in the same way as results.
            throw new ErrorEnvelopeException(e.code, e.getMessage(), toJava(e.details));
        }
    }

    private static Object toJava(Object value) {
        // Both Java null and JSONObject.NULL become null, so a JSON null inside an array keeps its
        // slot as a null element.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONArray) {
            final JSONArray array = (JSONArray) value;
            final List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            final JSONObject object = (JSONObject) value;
            // The HashMap does not keep the key order of the JSON object. For example,
            // {"a":[1,null]} becomes a map from a to the list [1, null].
            final Map<String, Object> map = new HashMap<>();
            final Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        // Strings, numbers and booleans pass through unchanged.
        return value;
    }

    private StandardMethodCodec() {}
}
