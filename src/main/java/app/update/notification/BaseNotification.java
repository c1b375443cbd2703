/*
 * Builds a notification from the nox_notification RemoteViews layout, filled with the NoxInfo
 * title, content and an icon, with auto-cancel and the launcher small icon. The icon is the bitmap
 * given to the constructor or, failing that, the installed app's icon if it is a BitmapDrawable.
 * With neither, the layout's own image stays. getDelayTime returns the constructor's long
 * unchanged.
 */
package app.update.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.miralor.NoxConfig;
import com.miralor.NotificationProvider;
import com.miralor.R;
import com.miralor.data.NoxInfo;

import app.update.UpdateManager;
import app.util2.AppInfoUtils;

/**
 * Description: 普通通知
 */
@SuppressLint("LongLogTag")
public class BaseNotification implements NotificationProvider {

  private final Bitmap bitmap;
  private long id = -2L;

  public BaseNotification(long flag, Bitmap bitmap) {
    this.id = flag;
    this.bitmap = bitmap;
  }

  @Override
  public Notification createNotification(Context context, NoxInfo info) {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nox_notification);
    remoteViews.setTextViewText(R.id.app_update_notification_title, info.title);
    remoteViews.setTextViewText(R.id.app_update_notification_content, info.content);
    Bitmap bitmap = resolveBitmap(context, info.packageName);
    if (bitmap != null) {
      remoteViews.setImageViewBitmap(R.id.app_update_notification_icon, bitmap);
    }

    // setContent replaces the standard layout with the RemoteViews, and setAutoCancel removes the
    // notification when the user taps it.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setContent(remoteViews);
    NoxConfig config = UpdateManager.getInstance().config;

    return builder.setSmallIcon(com.blade.clean.R.drawable.ic_launcher).build();
  }

  @Override
  public final long getDelayTime() {
    return id;
  }

  /**
   * Package-private so that BigPictureNotification makes the same icon choice. Returns null when
   * AppInfoUtils gives no drawable or gives one that is not a BitmapDrawable.
   */
  final Bitmap resolveBitmap(Context context, String packageName) {
    Bitmap result;

    if (this.bitmap != null) {

      result = this.bitmap;

    } else {
      Drawable iconDrawable = AppInfoUtils.getAppIcon(context, packageName);
      if (iconDrawable != null && iconDrawable instanceof BitmapDrawable) {
        result = ((BitmapDrawable) iconDrawable).getBitmap();
      } else {
        result = null;
      }

    }

    return result;
  }
}
