/*
 * Posts the clean notification through a shared instance built on the application context. show
 * records the current time and chooses the activity the tap opens by whether the flow is enabled.
 * It passes type on as the scene number and dispatches event 15 before and 10 after.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.content.Intent;

import org.lormetor.notify.clean.CleanNotificationHelper;
import org.lormetor.notify.clean.NotificationActivity;
import org.lormetor.notify.clean.NotifyCleanMiddleActivity;
import org.lormetor.notify.clean.listener.EventDispatcher;
import org.lormetor.notify.clean.utils.PrefsHelper;
import org.lormetor.notify.clean.config.NotifyCleanSettings;

/**
 * @description: 清理通知的展示器
 */

public class NotifyAdDisplayer {
    private static NotifyAdDisplayer instance;
    public Context context;

    private NotifyAdDisplayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NotifyAdDisplayer getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyAdDisplayer.class) {
                instance = new NotifyAdDisplayer(context);
            }
        }
        return instance;
    }

    public final void show(int type) {
        EventDispatcher.dispatchEvent(context, 15);
        final boolean useCleanV2 = NotifyCleanSettings.getInstance(context).isFlowEnabled();
        PrefsHelper.putLong(context,
                "sp_key_notify_clean_ad_time", System.currentTimeMillis());
        if (useCleanV2) {
            // A type at or below 0 lets showNotification pick scene 1 or 2 at random. Scene 1
            // shows the booster texts; other values show the clean texts.
            CleanNotificationHelper.showNotification(context, type,
                    new Intent(context, NotifyCleanMiddleActivity.class));
        } else {
            CleanNotificationHelper.showNotification(context, type,
                    new Intent(context, NotificationActivity.class));
        }
        EventDispatcher.dispatchEvent(context, 10);
    }

}
