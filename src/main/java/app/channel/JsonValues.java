package app.channel;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns Java values into values that org.json can hold.
 */
final class JsonValues {

    /**
     * null becomes JSONObject.NULL; collections, arrays and maps become JSONArray and JSONObject
     * with wrapped members; JSON values, strings, booleans and numbers stay as they are; any other
     * value becomes its string.
     */
    static Object wrap(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONArray || value instanceof JSONObject || value == JSONObject.NULL
                || value instanceof String || value instanceof Boolean || value instanceof Number
                || value instanceof Character) {
            return value;
        }
        if (value instanceof Collection) {
            final JSONArray list = new JSONArray();
            for (Object item : (Collection<?>) value) {
                list.put(wrap(item));
            }
            return list;
        }
        if (value.getClass().isArray()) {
            final JSONArray list = new JSONArray();
            final int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                list.put(wrap(Array.get(value, i)));
            }
            return list;
        }
        if (value instanceof Map) {
            final JSONObject map = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    map.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalArgumentException("Invalid JSON", e);
                }
            }
            return map;
        }
        return value.toString();
    }

    private JsonValues() {}
}
