/*
 * Contract for building an update notification from a NoxInfo, plus a delay time.
 */
package com.miralor;

import android.app.Notification;
import android.content.Context;

import com.miralor.data.NoxInfo;

public interface NotificationProvider {

    Notification createNotification(Context context, NoxInfo info);

    long getDelayTime();
}
