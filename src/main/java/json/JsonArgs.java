/*
 * Reads typed values from org.json objects and arrays, turning each checked JSONException into the
 * unchecked JsonParseException, whose message names the key or index that failed and which keeps
 * the original exception as its cause.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON の値を型を確かめて取り出す。値がない、または型が違う場合は JsonParseException
 */
public final class JsonArgs {

    private JsonArgs() {
    }

    public static JSONArray getArray(JSONObject json, String key) {
        try {
            return json.getJSONArray(key);
        } catch (JSONException e) {
            throw new JsonParseException("not an array: " + key, e);
        }
    }

    /**
     * org.json coerces a numeric string here, so "7" at that index reads as 7 rather than failing.
     */
    public static int getInt(JSONArray array, int index) {
        try {
            return array.getInt(index);
        } catch (JSONException e) {
            throw new JsonParseException("not an int at " + index, e);
        }
    }

    public static String getString(JSONArray array, int index) {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            throw new JsonParseException("not a string at " + index, e);
        }
    }
}
