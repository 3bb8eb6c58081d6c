/*
 * Converts values to and from JSON text carried in ByteBuffers, with TextCodec doing the
 * string-to-bytes step. Null maps to a null buffer in both directions. Decoding parses exactly one
 * JSON value and rejects anything after it.
 */
package app.channel;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class StandardMessageCodec implements MessageCodec {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        Object wrapped = JsonValues.wrap(message);
        // Raw strings must be quoted to be valid JSON
        if (wrapped instanceof String) {
            return TextCodec.INSTANCE.encodeString(JSONObject.quote((String) wrapped));
        }
        // All other wrapped values are written with toString(), which for a JSONObject or
        // JSONArray is its JSON text.
        return TextCodec.INSTANCE.encodeString(wrapped.toString());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            final String json = TextCodec.INSTANCE.decodeString(message);
            final JSONTokener tokener = new JSONTokener(json);
            final Object value = tokener.nextValue();
            // Content left after the first value is rejected, so text such as "1 2" fails here.
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            return value;
        } catch (JSONException e) {
            // Parse errors from the tokener surface as IllegalArgumentException, the same type as
            // the trailing-content case above.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    private StandardMessageCodec() {}
}
