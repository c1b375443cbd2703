package com.miralor.data;

import android.content.Context;

import org.json.JSONObject;
import org.neptune.bean.UpdateBean;
import org.neptune.bean.UpdateInfoBean;

/**
 * Keeps the offered update of each package in the "nox_info" preferences, as JSON under the package
 * name.
 */
public final class NoxInfoStore {
    private static final String PREFS_NAME = "nox_info";

    public static NoxInfo load(Context context, String packageName) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(packageName, null);
        if (json == null) {
            return null;
        }
        try {
            return NoxInfo.fromJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps each update the server offered, as the server described it. */
    public static void save(Context context, UpdateBean bean) {
        for (UpdateInfoBean item : bean.items) {
            save(context, NoxInfo.fromJson(item.json));
        }
    }

    public static void save(Context context, NoxInfo info) {
        try {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(info.packageName, info.toJson().toString()).apply();
        } catch (Exception ignored) {
        }
    }
}
