// Stand-in for the maker's shell ad library: the screen feature's callback, keeps the screen state it is given; when the screen comes on it takes the notification cleaner's turn, while the cleaner's settings have it on.
package com.shell.ads.ship;

import android.content.Context;

import org.galvalor.ship.ShipConfig;
import org.lormetor.notify.clean.ads.DisplayLoadListener;
import org.lormetor.notify.clean.ads.NotifyAdDisplayer;
import org.lormetor.notify.clean.ads.NotifyAdLoader;
import org.lormetor.notify.clean.config.NotifyCleanSettings;
import org.lormetor.notify.clean.utils.PrefsHelper;

public class ScreenCallback {

    public boolean screenOn = true;

    public void onScreenChanged(boolean screenOn) {
        this.screenOn = screenOn;
        Context context = ShipConfig.getContext();
        if (!screenOn || context == null || !NotifyCleanSettings.getInstance(context).isEnabled()) {
            return;
        }
        // The turns alternate: the clean notification, then the boost card, whose load listener
        // posts its notification once the ad is in and moves the turn on.
        int turn = context.getSharedPreferences(PrefsHelper.PREF_NAME_NOTIFY_CLEAN_MODULE, Context.MODE_PRIVATE)
                .getInt("sp_key_show_notify_boost_clean_count", 0);
        NotifyAdDisplayer displayer = NotifyAdDisplayer.getInstance(context);
        if (turn % 2 == 0) {
            displayer.show(2);
            PrefsHelper.putInt(context, "sp_key_show_notify_boost_clean_count", turn + 1);
        } else {
            NotifyAdLoader.getInstance(context).loadAd(new DisplayLoadListener(displayer, turn));
        }
    }
}
