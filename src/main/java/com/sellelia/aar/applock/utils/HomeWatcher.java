/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into Home and Recents callbacks on the public
 * listener. startWatch registers the receiver and stopWatch unregisters it. The watching flag
 * makes repeated calls of either do nothing. The listener is read on each broadcast, so it may be
 * set or cleared at any time.
 */
package com.sellelia.aar.applock.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;

/**
 * 按Home键回到桌面监听器
 */
public final class HomeWatcher {
    public HomeListener listener;
    private Context context;
    private IntentFilter filter;
    private HomeKeyReceiver receiver;

    private boolean watching = false;

    private static final boolean DEBUG = AppConfig2.debug;

    public interface HomeListener {
        public void onHomePressed();

        public void onRecentAppsPressed();
    }

    public HomeWatcher(Context context) {
        this.context = context;
        this.receiver = new HomeKeyReceiver(this);
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public final void startWatch() {
        if (receiver != null && !watching) {
            if (DEBUG) Log.v("HomeWatcher", "start watch");
            watching = true;
            context.registerReceiver(receiver, filter);
        }
    }

    public final void stopWatch() {
        if (receiver != null && watching) {
            if (DEBUG) Log.v("HomeWatcher", "stop watch");
            try {
                // Unregister errors are swallowed and watching is cleared regardless, so a later
                // startWatch registers afresh.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            watching = false;
        }
    }
    
    private static final class HomeKeyReceiver extends BroadcastReceiver {
        private HomeWatcher watcher;
        
        private HomeKeyReceiver(HomeWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG) Log.v("HomeWatcher", "home intent = " + intent);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the reasons homekey and recentapps are acted on. A missing reason, a null
                // listener or any other reason does nothing.
                String reason = intent.getStringExtra("reason");
                if (reason != null && watcher.listener != null) {
                    if (reason.equals("homekey")) {
                        watcher.listener.onHomePressed();
                    } else if (reason.equals("recentapps")) {
                        watcher.listener.onRecentAppsPressed();
                    }
                }
            }
        }
    }
}
