// Stands in for the maker's build-config helper (org.interlaken): a string resource of the app, looked up by name.
package org.interlaken.common.utils;

import android.content.Context;

public final class ConfigUtils {

    private ConfigUtils() {
    }

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }
}
