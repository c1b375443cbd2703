/*
 * Fetches the system notification service from a context and casts it to NotificationManager.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationUtil {
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
