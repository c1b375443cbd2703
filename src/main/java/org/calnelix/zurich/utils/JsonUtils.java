package org.calnelix.zurich.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads values of the server's JSON; a missing or mistyped key gives the default.
 */
public final class JsonUtils {

    public static String getString(JSONObject json, String key, String def) {
        return json.has(key) ? json.optString(key, def) : def;
    }

    public static int getInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static long getLong(JSONObject json, String key, long def) {
        return json.optLong(key, def);
    }

    public static float getFloat(JSONObject json, String key) {
        return (float) json.optDouble(key, 0.0);
    }

    public static double getDouble(JSONObject json, String key) {
        return json.optDouble(key, 0.0);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }
}
