// Stands in for the guru upgrade SDK's upgrade actions: the upgrade notification and the start of the APK download.
package org.guru.e;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.guru.GuruManager;
import org.guru.GuruSdk;
import org.guru.a.b.a.b_2;
import org.guru.a.b.a.c_2;
import org.guru.core.UpgradeManager;

import java.util.concurrent.Executors;

public class i_2 {
    private static final int NOTIFICATION_ID = 1110;

    /** Posts the upgrade notification; a tap sends the download action to the app's service. */
    public static void a(Context context, c_2 info, long when, boolean userClick) {
        if (info == null || GuruManager.getInstance().operator == null) {
            return;
        }
        b_2 res = GuruManager.getInstance().operator.getResConfig();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("guru_upgrade", context.getString(res.notifyTitle),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "guru_upgrade");
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, res.serviceClass);
        intent.setAction("action_broadcast_upd_dld");
        builder.setSmallIcon(res.smallIcon)
                .setTicker(context.getString(res.notificationTicker))
                .setContentTitle(info.u != null ? info.u : context.getString(res.notifyTitle))
                .setContentText(info.t != null ? info.t : context.getString(res.notifyMessage))
                .setWhen(when > 0 ? when : System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, NOTIFICATION_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Starts downloading the offered APK unless a download is running. */
    public static void a(Context context, c_2 info) {
        UpgradeManager upgradeManager = GuruSdk.getInstance().controller.upgradeManager;
        if (info == null || upgradeManager.isDownloading) {
            return;
        }
        upgradeManager.context = context.getApplicationContext();
        upgradeManager.upgradeInfo = info;
        upgradeManager.isDownloading = true;
        Executors.newSingleThreadExecutor().execute(new UpgradeManager.DownloadTask(upgradeManager));
    }
}
