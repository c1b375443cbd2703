/*
 * Reacts to the ad close popup menu on the unlock screen by hiding the ad, then logging a
 * statistics event when the close item was chosen.
 */
package com.sellelia.aar.applock.activity;

import android.util.Log;

import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.widget.menu.MenuClickListener;

final class UnlockAdsMenuListener implements MenuClickListener {

    final AppUnlockPasswordActivity activity;

    UnlockAdsMenuListener(AppUnlockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuClick(int actionId) {
        activity.lockView.hideAds();
        // Id 2 is the only item onAdsClosed puts in this menu; any other id just hides the ad.
        switch (actionId) {
            case 2:
                if (AppUnlockPasswordActivity.DEBUG) {
                    Log.d("AppLockUnlockAct", "onMenuClick, close");
                }
                StatisticsManager.logFunction(1079);
                break;
            default:
                break;
        }
    }
}
