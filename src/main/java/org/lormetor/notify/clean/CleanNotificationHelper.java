/*
 * Builds and posts a single custom-layout notification whose title and summary depend on a scene
 * number, and whose tap opens the caller's Intent. showNotification picks the scene, writes the
 * scene number into the Intent as "extra_from", wraps the Intent in a PendingIntent and posts it
 * under a fixed id. Because the id is fixed, a new call replaces any notification this method
 * posted before.
 */
package org.lormetor.notify.clean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.Random;

/**
 * Clean Notification Helper
 * 帮助显示普通通知栏
 */
public final class CleanNotificationHelper {

    public static void showNotification(Context context, int from, Intent startIntent) {

        // 默认只有按钮的Layout
        RemoteViews cleanNotifyView = new RemoteViews(context.getPackageName(), R.layout.clean_notify_basic_button_notification);

        // Any value of from at or below zero becomes 1 or 2, since nextInt(2) yields 0 or 1.
        if (from <= 0) {
            // 未指定来源时随机选择一种
            from = new Random().nextInt(2) + 1;
        }
        // 默认是清理
        String title, summary;

        title = context.getString(R.string.notify_scene_clean_title);
        summary = context.getString(R.string.notify_scene_clean_summary);
        // Scene 1 swaps in the booster texts and tags the Intent with 1. Scene 2 keeps the clean
        // texts and tags it with 2. Any other positive value, such as 3, keeps the clean texts and
        // adds no extra.
        switch (from) {
            case 1:
                startIntent.putExtra("extra_from", 1);
                title = context.getString(R.string.notify_scene_booster_title);
                summary = context.getString(R.string.notify_scene_booster_summary);
                break;
            case 2:
                startIntent.putExtra("extra_from", 2);
                break;
        }
        cleanNotifyView.setTextViewText(R.id.clean_notify_title, title);
        cleanNotifyView.setTextViewText(R.id.clean_notify_summary, summary);

        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        // 必须添加NEW_TASK，不然不会启动Activity
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        cleanNotifyView.setImageViewResource(R.id.clean_notify_icon, R.drawable.notify_clean_icon_large_icon);

        // FLAG_CANCEL_CURRENT drops an earlier PendingIntent with the same request code, so the
        // extras just written are the ones delivered on tap.
        PendingIntent startAppIntent = PendingIntent.getActivity(
                context, 1110011, startIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 创建正式的builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Android 5.0/5.1 上使用应用图标作为小图标
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                && context.getApplicationInfo() != null) {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        } else {
            builder.setSmallIcon(R.drawable.notify_clean_notification_small_icon);
        }

        Notification finalNotification = builder.setContent(cleanNotifyView)
                .setTicker(title).setAutoCancel(true)
                .setContentIntent(startAppIntent).build();
        // 发送通知
        manager.notify(111001, finalNotification);

    }
}
