package org.welberia.appexit.core;

import android.content.Context;

import com.shell.ads.ship.AppExitCallback;

/**
 * Entry point of app exit: holds the context, the host's callback and the texts of the
 * notification that asks for usage access.
 */
public final class AppExit {

    public static Context context;
    public static AppExitCallback callback;
    public static String usageAccessTitle;
    public static String usageAccessSummary;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setCallback(AppExitCallback appExitCallback) {
        callback = appExitCallback;
    }

    public static void setUsageAccessNotification(String title, String summary) {
        usageAccessTitle = title;
        usageAccessSummary = summary;
    }
}
