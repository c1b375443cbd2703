/*
 * Stores long values in the private "splash_shared_prefs" preference file. StarkSplashManager uses
 * it to keep the time the splash was last shown, so the minimum interval still holds after the app
 * restarts.
 */
package org.galvalor.splash.sdk.stark;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SP 帮助类
 */
public final class SplashPrefs {
    public static long getLong4(Context context, String key){
        // A key that was never written reads as 0, so on a first run the last show looks very long
        // ago.
        return context.getSharedPreferences("splash_shared_prefs"
                , Context.MODE_PRIVATE).getLong(key, 0);
    }
    public static void putLong(Context context, String key, long value){
        SharedPreferences.Editor shp =
                context.getSharedPreferences("splash_shared_prefs",
                        Context.MODE_PRIVATE).edit();
        shp.putLong(key,value);
        // commit writes to disk before returning, so the saved time is already there for the next
        // canShowSplash check.
        shp.commit();
    }
    public interface Key {
        /**
         * 开屏广告上一次展示时间，时间戳
         */
        String KEY_LAST_SHOW_SPLASH_TIME = "ap_key_last_show_splash_time";
    }
}
