package org.galvalor.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.galvalor.sdk.strategy.RemoteConfig;

public final class PermissionUtils {

    /**
     * The locker draws over other apps, so it needs the overlay permission from Android 6 on.
     */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /**
     * Which hint the permission guide shows: 1 the top hint, 2 the bottom hint, 3 the top hint's
     * C variant.
     */
    public static int getGuideType(Context context) {
        return RemoteConfig.getInstance(context).getInt("locker.permission.guide.type", 1);
    }
}
