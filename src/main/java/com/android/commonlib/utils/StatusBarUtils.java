package com.android.commonlib.utils;

import android.content.Context;
import android.os.Build;

/**
 * Status bar height, dp conversion and the API checks the status bar code depends on.
 */
public final class StatusBarUtils {

    // Height of the system status bar in pixels, 0 when the system does not name it.
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // A translucent status bar exists from KITKAT on.
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    // KeyguardManager.isKeyguardSecure exists from JELLY_BEAN on.
    public static boolean isKeyguardSecureSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
