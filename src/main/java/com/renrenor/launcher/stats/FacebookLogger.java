/*
 * Keeps one lazily created AppEventsLogger for the process behind two logEvent wrappers. The int
 * overload swallows any exception, while the Bundle overload lets exceptions reach the caller.
 */
package com.renrenor.launcher.stats;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FacebookLogger
{
    private static AppEventsLogger logger = null;

    /**
     * The class lock ensures that concurrent first calls build only one logger. The application
     * context is used so the logger does not hold on to an activity.
     */
    public static AppEventsLogger getLogger(Context context)
    {
        synchronized (FacebookLogger.class) {
            if (logger == null) {
                logger = AppEventsLogger.newLogger(context.getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
            }
        }
        return logger;
    }

    public static void logEvent(Context context, String event, int count) {
        try {
            final AppEventsLogger logger = getLogger(context);
            logger.logEvent(event, count);
        } catch (Exception e) {
        }
    }

    public static void logEvent(Context context, String event, Bundle bundle) {
        final AppEventsLogger logger = getLogger(context);
        logger.logEvent(event, bundle);
    }
}
