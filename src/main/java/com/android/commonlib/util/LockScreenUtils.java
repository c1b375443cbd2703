package com.android.commonlib.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.android.commonlib.utils.StatusBarUtils;

public final class LockScreenUtils {

    private static String lockUtilsClassName = "com.android.internal.widget.LockPatternUtils";
    private static String qualityMethodName = "getActivePasswordQuality";

    /**
     * The KeyguardManager answer is used when StatusBarUtils allows it. Otherwise only lock modes
     * 0 and -1 count as no lock.
     */
    public static boolean isLockScreenSet(Context context) {
        if (StatusBarUtils.isKeyguardSecureSupported()) {
            return ((KeyguardManager) context.getSystemService("keyguard")).isKeyguardSecure();
        } else {
            int currentLockMode = getLockQuality(context);
            return (currentLockMode == -1 || currentLockMode == 0) ? false : true;
        }
    }

    /**
     * Reads the active password quality through reflection on a hidden framework class. It returns
     * this class's own mode codes; only 0, 100 and 65536 pass through unchanged.
     */
    private static int getLockQuality(Context context) {
        int result = -1;
        try {
            Class<?> lockUtilsClass = Class.forName(lockUtilsClassName);
            Object lockUtils = lockUtilsClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            result = ((Integer) lockUtilsClass.getMethod(qualityMethodName, new Class[0]).invoke(lockUtils, new Object[0])).intValue();
        } catch (Throwable th) {
            Log.d("ScreenLockUtils", "getCurrentLockMode error: " + th);
        }

        switch (result) {
            case 0:
                Log.d("ScreenLockUtils", "PASSWORD_QUALITY_UNSPECIFIED");
                return 0;
            case 65536:
                Log.d("ScreenLockUtils", "PASSWORD_QUALITY_SOMETHING");
                int patternQuality = Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock", 0);
                Log.d("ScreenLockUtils", "Lock Pattern = " + patternQuality);
                // Becomes 1 when the lock_pattern_autolock setting is 1.
                return patternQuality == 1 ? 1 : 65536;
            case 100:
                Log.d("ScreenLockUtils", "PASSWORD_QUALITY_KEYGUARD_SECURE");
                return 100;
            case 32768:
            // Both values map to mode 3.
            case 397312:
                Log.d("ScreenLockUtils", "PASSWORD_QUALITY_BIOMETRIC_WEAK");
                return 3;
            case 262144:
                Log.d("ScreenLockUtils", "PASSWORD_QUALITY_ALPHABETIC");
                return 4;
            case 327680:
                Log.d("ScreenLockUtils", "PASSWORD_QUALITY_ALPHANUMERIC");
                return 5;
            case 393216:
                Log.d("ScreenLockUtils", "PASSWORD_QUALITY_COMPLEX");
                return 6;
            case 131072:
                Log.d("ScreenLockUtils", "LOCK_SCREEN_NUMERIC");
                return 7;
            case 196608:
                Log.d("ScreenLockUtils", "PASSWORD_QUALITY_NUMERIC_COMPLEX");
                return 8;
            // Unknown qualities, including -1, map to mode 2.
            default:
                Log.d("ScreenLockUtils", "default");
                return 2;
        }
    }
}
