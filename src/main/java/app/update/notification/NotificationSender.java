/*
 * Turns a NotificationRequest.Payload into a posted notification. It uses BigPictureNotification
 * when the payload has a large image and BaseNotification otherwise, logs a "show" event, and
 * attaches the payload's content and delete intents. It then posts under an id taken from a
 * rotating queue and marks the NoxInfo as shown. The queue is static, so clearAll cancels every id
 * that show may have used.
 */
package app.update.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.miralor.NoxConfig;
import com.miralor.NotificationProvider;
import com.miralor.Placeholder;

import app.update.NotificationRequest;
import app.update.UpdateManager;
import app.update.image.ReportBundles;

import org.neptune.stats.EventLogger;

import java.util.LinkedList;

/**
 * Description: notification发送的真正执行者
 */
public final class NotificationSender {
  /**
   * The pool of notification ids. With one entry, every show reuses 1110, so a new notification
   * replaces the previous one.
   */
  private static final int[] notificationIds = new int[]{1110};
  private static final LinkedList<Integer> idQueue = new LinkedList<>();

  static {
    for (int id : notificationIds) {
      idQueue.addLast(id);
    }
  }

  public static boolean show(Context context, NotificationRequest.Payload payload) {
    NoxConfig config = UpdateManager.getInstance().config;
    Bitmap icon = payload.icon;

    Bitmap largeImage = payload.largeImage;
    long delayTime = payload.delayTime;
    final NotificationProvider provider;
    if (largeImage == null) {
      provider = new BaseNotification(delayTime, icon);
    } else {
      provider = new BigPictureNotification(delayTime, icon, largeImage);
    }

    Bundle bundle = ReportBundles.buildShowReport(provider.getDelayTime(), payload.fromSource, "notify");
    EventLogger.log(67305333, "neptune", bundle);
    Notification notification = provider.createNotification(context, payload.info);
    notification.contentIntent = payload.contentIntent;
    notification.deleteIntent = payload.deleteIntent;
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (idQueue.isEmpty()) {
      // 永远不应该走到这里
      throw new IllegalStateException("impossible");
    }

    // Takes the head of the queue and puts it back at the tail to rotate through the pool; with
    // several ids, the oldest slot is reused first.
    int currentId = idQueue.poll();
    idQueue.addLast(currentId);
    // Cancelling first removes any notification still shown under this id, so the new one is
    // posted fresh rather than as an update of it.
    manager.cancel(currentId);
    manager.notify(currentId, notification);

    NoxConfig config2 = UpdateManager.getInstance().config;
    new Placeholder.PlaceholderImpl();
    // Reached only after notify returns, so a throw from createNotification or from the manager
    // leaves the info unmarked.
    payload.info.markShown();
    NoxConfig config3 = UpdateManager.getInstance().config;
    return true;
  }

  public static void clearAll(Context context) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    for (Integer id : idQueue) {
      manager.cancel(id);
    }
  }
}
