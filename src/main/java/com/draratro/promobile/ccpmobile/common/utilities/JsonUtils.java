/*
 * Returns a new JSONArray of the same objects, ordered by the string value under a given key; it
 * copies them into a list and sorts that list with a Comparator.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

    // JSONArray を Key (JSON内) でソートする
    public static JSONArray sortByKey(JSONArray array, String KEY_NAME) throws JSONException {

        JSONArray sortedJsonArray = new JSONArray();

        List<JSONObject> jsonValues = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException to the caller if any element is not an object.
            jsonValues.add(array.getJSONObject(i));
        }
        jsonValues.sort(new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String valA = "";
                String valB = "";

                try {
                    // An object without the key compares as an empty string, so it sorts first. A
                    // value that is not a String makes the cast throw ClassCastException out of
                    // the sort.
                    valA = a.has(KEY_NAME) ? (String) a.get(KEY_NAME) : "";
                    valB = b.has(KEY_NAME) ? (String) b.get(KEY_NAME) : "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Plain String comparison, so uppercase sorts before lowercase. Values "b",
                // missing and "a" come out as missing, "a", "b". List.sort is stable, so equal
                // values keep their input order.
                return valA.compareTo(valB);
            }
        });

        // The input array is only read and is left unchanged.
        for (int i = 0; i < array.length(); i++) {
            sortedJsonArray.put(jsonValues.get(i));
        }

        return sortedJsonArray;
    }
}
