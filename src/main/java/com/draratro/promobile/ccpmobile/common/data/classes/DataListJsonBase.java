/*
 * Static helpers that wrap org.json reads, writes and copies. The helpers that catch JSONException
 * print its stack trace and fall back to an empty object or array, null, zero, false or a
 * caller-given default. The String[] path forms of getBoolean, getInt, getDouble and getString
 * first use getParentJSONObject to walk all but the last key through nested objects, then read the
 * last key from the object reached. readJson buffers an InputStream into a UTF-8 string before
 * parsing. convertJsonObjectToMapString flattens a top-level object into a String-to-String map
 * through the single-key getString. Every field is static, so the class holds no per-instance
 * state.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.common.utilities.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataListJsonBase {

    private final static Logger log = LoggerFactory.getLogger(DataListJsonBase.class);

    /**
     * Returns an empty object rather than null when body is not valid JSON, so callers can chain
     * reads without a null check.
     */
    protected static JSONObject createJSONObject(final String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Same parse as the one-argument form, but on failure it returns defaultObj itself, which may
     * be null.
     */
    protected static JSONObject createJSONObject(final String body, final JSONObject defaultObj) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return defaultObj;
        }
    }

    /**
     * With a primitive boolean the value is always boxed to a non-null Boolean, so putOpt writes
     * the entry whenever the key is non-null.
     */
    protected static void putBoolean(final JSONObject paramObj, final String param, final boolean value) {
        try {
            paramObj.putOpt(param, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected static void putInt(final JSONObject paramObj, final String param, final int value) {
        try {
            paramObj.put(param, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected static void putObject(final JSONObject paramObj, final String param, final Object value) {
        try {
            paramObj.put(param, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single-key getters share one pattern: a missing key or a failed conversion gives a fixed
     * fallback (false, 0, null, or an empty object or array) instead of an exception. As a result,
     * a stored false or 0 cannot be told apart from an absent key.
     */
    protected static boolean getBoolean(final JSONObject paramObj, final String param) {
        try {
            return paramObj.getBoolean(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Path form: for params {"a","b","flag"} it reads paramObj.a.b.flag. A missing step makes
     * getParentJSONObject return null, and an empty params array makes the index -1. The resulting
     * exception is caught by the broad handler and gives defaultValue.
     */
    protected static boolean getBoolean(final JSONObject paramObj, final String[] params, final boolean defaultValue) {
        try {
            return getParentJSONObject(paramObj, params).getBoolean(params[params.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    protected static int getInt(final JSONObject paramObj, final String param) {
        try {
            return paramObj.getInt(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same path lookup and fallback as the boolean path form; defaultNum is returned when any step
     * fails.
     */
    protected static double getDouble(final JSONObject paramObj, final String[] params, final double defaultNum) {
        try {
            return getParentJSONObject(paramObj, params).getDouble(params[params.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultNum;
        }
    }

    /**
     * Same path lookup as above, returning defaultNum on any failure.
     */
    protected static int getInt(final JSONObject paramObj, final String[] params, final int defaultNum) {
        try {
            return getParentJSONObject(paramObj, params).getInt(params[params.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultNum;
        }
    }

    /**
     * Returns null rather than an empty string on failure, so callers such as
     * convertJsonObjectToMapString must allow null values.
     */
    protected static String getString(final JSONObject paramObj, final String param) {
        try {
            return paramObj.getString(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Path form returning defaultStr when the path or the last key cannot be read.
     */
    protected static String getString(final JSONObject paramObj, final String[] params, final String defaultStr) {
        try {
            return getParentJSONObject(paramObj, params).getString(params[params.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultStr;
        }
    }

    protected static JSONArray getJSONArray(final JSONObject paramObj, final String param) {
        try {
            return paramObj.getJSONArray(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    protected static JSONObject getJSONObject(final JSONObject paramObj, final String param) {
        try {
            return paramObj.getJSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Walks every key except the last through nested getJSONObject calls and returns the object
     * expected to hold the last key. The final loop turn only records obj. Returns null when a
     * step is missing or not an object, and also for an empty params array, since the loop then
     * never runs.
     */
    private static JSONObject getParentJSONObject(final JSONObject paramObj, final String[] params) {
        try {
            JSONObject obj = paramObj;
            JSONObject newObj = null;
            for (int i = 0; i < params.length; i++) {
                if (i < params.length - 1) {
                    obj = obj.getJSONObject(params[i]);
                } else {
                    newObj = obj;
                }
            }
            return newObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty object when index is out of range or the element cannot be read as an
     * object.
     */
    protected static JSONObject getJSONObject(final JSONArray parentObj, final int index) {
        try {
            return parentObj.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Unlike the object getter above, failure yields null, so callers must null-check the result.
     */
    protected static String getStringArray(final JSONArray parentObj, final int index) {
        try {
            return parentObj.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deep copy by serialising to text and parsing it back, so later changes to the copy do not
     * reach parentObj. Returns an empty array if the round trip fails.
     */
    protected static JSONArray copyJSONArraybject(final JSONArray parentObj) {
        try {
            return new JSONArray(parentObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Deep copy by the same text round trip as copyJSONArraybject, with an empty object on
     * failure.
     */
    protected static JSONObject copyJSONObject(final JSONObject paramObj) {
        try {
            return new JSONObject(paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }


    protected static void putArrayObject(final JSONArray paramArray, final Object value) {
        paramArray.put(value);
    }

    /**
     * True only when the key existed, since remove returns the previous value or null when nothing
     * was mapped.
     */
    protected static boolean removeJSONParameter(final JSONObject paramObj, final String param) {
        return paramObj.remove(param) != null;
    }

    /**
     * Builds a new array and leaves paramArray unchanged: for [x,y,z] and index 1 it returns
     * [x,z], and an index outside 0..length-1 returns a full copy. If get throws part way, the
     * elements copied so far are returned.
     */
    protected static JSONArray removeArrayObject(final JSONArray paramArray, final int index) {
        JSONArray newArray = new JSONArray();
        try {
            for (int i = 0; i < paramArray.length(); i++) {
                if (i != index) {
                    newArray.put(paramArray.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newArray;
    }

    /**
     * Chunk size in bytes for each read in readJson; it limits a single read, not the total input.
     */
    private static final int BUFFER_MAX_SIZE = 128;

    /**
     * Returns null on any read or parse failure. Only the internal buffer is closed in finally, so
     * the caller still owns the input stream and must close it.
     */
    protected static JSONObject readJson(final InputStream json) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            int ret;
            final byte[] buf = new byte[BUFFER_MAX_SIZE];
            // read returns -1 at end of stream, which ends the loop; each chunk is appended with
            // its actual length ret, which may be shorter than the buffer.
            while ((ret = json.read(buf)) > 0) {
                out.write(buf, 0, ret);
            }
            // Decoding happens only after the whole stream is buffered, so a multi-byte UTF-8
            // character split across two chunks still decodes correctly.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
        return null;
    }

    /**
     * Jsonオブジェクトを通信用Key-Value(String-String)型のHashMapに変換.
     *
     * @param paramsJson jsonObject
     * @return Key-Value(String-String)型のHashMap
     */
    public Map<String, String> convertJsonObjectToMapString(final JSONObject paramsJson) {

        log.debug("convertJsonObjectToMapString");

        final Map<String, String> params = new HashMap<>();

        final Iterator<String> keys = paramsJson.keys();

        while (keys.hasNext()) {

            try {

                final String key = keys.next();

                log.debug("key = " + key);

                // getString returns null on a JSONException, so such keys are stored with a null
                // value, which HashMap accepts.
                final String value = getString(paramsJson, key);

                log.debug("value = " + value);

                params.put(key, value);

            } catch (Exception e) {
                e.printStackTrace();
                // Stops at the first unexpected exception and returns the entries collected so far
                // rather than an empty map.
                break;
            }
        }

        return params;
    }
}
