/*
 * Wraps JSONObject.put so callers get true or false instead of a JSONException, which put throws
 * for a null name or a NaN or infinite number.
 */
package com.renrenor.tools.booster.common;

import org.json.JSONObject;

public final class JsonUtils
{
    public static boolean putSafely(JSONObject json, String name, Object value)
    {
        boolean ok = false;
        try {
            json.put(name, value);
            ok = true;
        } catch (Exception localException) {
        }
        return ok;
    }
}
