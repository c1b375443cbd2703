package app.update;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.miralor.data.NoxInfo;

/**
 * What NotificationSender needs to post one update notification.
 */
public final class NotificationRequest {

    public static final class Payload {
        public Bitmap icon;
        public Bitmap largeImage;
        public long delayTime;
        public String fromSource;
        public NoxInfo info;
        public PendingIntent contentIntent;
        public PendingIntent deleteIntent;
    }
}
