package com.renrenor.tools.booster.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Helper service that CoreService starts when the cloud flag boost_promote_priority is on; a
 * started, sticky service raises the priority of its process.
 */
public class InnerService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, InnerService.class));
        } catch (Exception ignored) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
