/*
 * Works like BaseNotification but uses the big-picture layout and puts the extra image into its
 * large-image view when one is given. The same RemoteViews also serves as the expanded content,
 * set through the builder and, from API 16, directly on bigContentView. The constructor passes
 * time and icon to the base class, so getDelayTime and resolveBitmap behave the same.
 */
package app.update.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.miralor.NoxConfig;
import com.miralor.R;
import com.miralor.data.NoxInfo;

import app.update.UpdateManager;

/**
 * Description: 大图模式通知
 */
@SuppressLint("LongLogTag")
public final class BigPictureNotification extends BaseNotification {

  private final Bitmap largeImage;

  public BigPictureNotification(long time, Bitmap icon, Bitmap image) {
    super(time, icon);
    this.largeImage = image;
  }

  @Override
  public final Notification createNotification(Context context, NoxInfo info) {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nox_notification_big_picture);
    remoteViews.setTextViewText(R.id.app_update_notification_title, info.title);
    remoteViews.setTextViewText(R.id.app_update_notification_content, info.content);
    Bitmap bitmap = resolveBitmap(context, info.packageName);
    if (bitmap != null) {
      remoteViews.setImageViewBitmap(R.id.app_update_notification_icon, bitmap);
    }

    if (largeImage != null) {
      remoteViews.setImageViewBitmap(R.id.app_update_notification_large_image, largeImage);
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setContent(remoteViews);
    NoxConfig config = UpdateManager.getInstance().config;

    Notification notification = builder.setSmallIcon(com.blade.clean.R.drawable.ic_launcher).setCustomBigContentView(remoteViews).build();

    // bigContentView exists only from API 16, so the check keeps older devices away from a field
    // they lack.
    if (Build.VERSION.SDK_INT >= 16) {
      notification.bigContentView = remoteViews;
    }

    return notification;
  }
}
