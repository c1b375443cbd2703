/*
 * Shows the relock toast at most once per package, and only while LockedAppsHelper's relock option
 * is 1.
 */
package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.MultiSharedPref;

public final class LockedToastHelper {

    private static final boolean debug = AppConfig2.debug;

    public static void showLockToast(Context context, String pkg) {
        if(debug){
            Log.v("LockedToastHelper", "toastIfNecessary " + LockedAppsHelper.getRelockOption(context));
        }

        if (LockedAppsHelper.getRelockOption(context) == 1) {
            boolean already = MultiSharedPref.getBoolean(context, pkg, "applock_toast", false);
            if (!already) {
                // The flag is stored before showing, so a show that throws still counts and is
                // never retried for this package.
                MultiSharedPref.putBoolean(context, pkg, "applock_toast", true);
                try {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, R.string.applock_setting_item_title_lock_after_screenoff, 0).show();
                } catch (Exception e) {
                    if(debug){
                        Log.e("LockedToastHelper", "", e);
                    }
                }
            }
        }


    }
}
