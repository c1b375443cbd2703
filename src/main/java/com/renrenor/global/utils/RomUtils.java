/*
 * Reads system properties once, at class load, into flags that identify the device's ROM family;
 * later calls just return the cached values.
 */
package com.renrenor.global.utils;

import android.text.TextUtils;

import com.m.cputemp.util.SystemPropUtils;

public final class RomUtils {

    private static boolean emui;
    private static boolean miui;

    private static final boolean flyme;

    static {
        String emuiVersionString = SystemPropUtils.getProperty("ro.build.version.emui", null);
        // TextUtils.isEmpty treats null and "" alike, so an absent or blank property leaves the
        // flag false.
        if (!TextUtils.isEmpty(emuiVersionString)) {
            emui = true;
        }else {
            emui = false;
        }

        String miuiVersionString = SystemPropUtils.getProperty("ro.miui.ui.version.name", null);
        if (!TextUtils.isEmpty(miuiVersionString)) {
            miui = true;
        }else {
            miui = false;
        }

        String displayId = SystemPropUtils.getProperty("ro.build.display.id", null);
        // The match is a case-insensitive substring test on the display id, so an id in mixed case
        // still sets the flag.
        if (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("flyme")) {
            flyme = true;
        }else {
            flyme = false;
        }
    }

    public static final boolean isEmui() {
        return emui;
    }

    public static final boolean isFlyme() {
        return flyme;
    }

}
