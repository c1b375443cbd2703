/*
 * Listens for the system broadcast sent when system dialogs close. It tells the listener about
 * home-key or recent-apps presses, told apart by the broadcast's reason extra. register and
 * unregister are paired through the registered flag, so repeated calls to either do nothing and
 * unregister acts only after a register. The listener is public and read on each broadcast, so it
 * can be set or replaced at any time.
 */
package com.renrenor.tools.booster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class HomeKeyWatcher
{
    private boolean               registered;
    public HomeKeyListener        listener;
    private Context               context;
    private HomeKeyReceiver       receiver;
    private IntentFilter          filter;

    public HomeKeyWatcher(final Context context)
    {
        this.registered = false;
        this.context = context;
        this.receiver = new HomeKeyReceiver();
        this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public final void register()
    {
        if (this.receiver != null && !this.registered) {
            this.registered = true;
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    public final void unregister()
    {
        if (this.receiver != null && this.registered) {
            try {
                // Any exception from unregistering is swallowed and the flag is cleared
                // regardless, so a later register adds the receiver again.
                this.context.unregisterReceiver(this.receiver);
            }
            catch (Exception ex) {}
            this.registered = false;
        }
    }

    public interface HomeKeyListener
    {
        void onHomeKeyPressed();

        void onRecentAppsPressed();
    }

    private final class HomeKeyReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                final String stringExtra = intent.getStringExtra("reason");
                // Broadcasts without a reason, with another reason, or arriving while no listener
                // is set are ignored.
                if (stringExtra != null && HomeKeyWatcher.this.listener != null) {
                    if (stringExtra.equals("homekey")) {
                        HomeKeyWatcher.this.listener.onHomeKeyPressed();
                    }
                    else if (stringExtra.equals("recentapps")) {
                        HomeKeyWatcher.this.listener.onRecentAppsPressed();
                    }
                }
            }
        }
    }
}
