/*
 * Tells a listener when the Home key is pressed. It does this by watching the system broadcast
 * that closes system dialogs while watching is on. startWatch registers the nested receiver with
 * the given Context and stopWatch unregisters it. The receiver reads the broadcast's "reason"
 * extra and calls the watcher's listener field only for the home key.
 */
package com.dalrarel.shuffle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键的工具
 */
public final class HomeKeyWatcher {

    Context context;
    HomeKeyReceiver receiver;
    IntentFilter filter;
    /**
     * Set directly by the caller after construction; while it is null, received broadcasts are
     * ignored.
     */
    HomeKeyListener listener;
    /**
     * Lets stopWatch skip unregistering when startWatch was never called, since Android throws
     * IllegalArgumentException for an unregistered receiver.
     */
    boolean registered = false;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver = new HomeKeyReceiver(this);
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void startWatch() {
        if (receiver != null) {
            registered = true;
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null && registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public interface HomeKeyListener {

        void onHomeKeyPressed();
    }

    static final class HomeKeyReceiver extends BroadcastReceiver {

        private HomeKeyWatcher watcher;

        private HomeKeyReceiver(HomeKeyWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // A broadcast without a reason extra, or one arriving after the listener was
                // cleared, does nothing.
                if (reason == null || watcher.listener == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    watcher.listener.onHomeKeyPressed();
                } else if (reason.equals("recentapps")) {
                }
            }
        }
    }
}
