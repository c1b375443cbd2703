// Stands in for the maker's system-service helper (org.interlaken): Context.getSystemService that returns null instead of throwing.
package org.interlaken.common.utils;

import android.content.Context;

public final class SystemServices {

    public static Object getSystemService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getService(Context context, String name) {
        return getSystemService(context, name);
    }
}
