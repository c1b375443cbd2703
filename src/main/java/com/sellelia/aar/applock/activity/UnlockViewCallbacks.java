/*
 * Connects the password unlock view to the activity: success unlocks the app, a mode change
 * finishes the activity, a loaded ad triggers loading app info, and the ad close and more buttons
 * open popup menus whose taps go to UnlockAdsMenuListener and UnlockMoreMenuListener. The menus
 * are cached on the activity so later taps reuse them.
 */
package com.sellelia.aar.applock.activity;

import android.util.Log;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.utils.UiUtils;
import com.sellelia.aar.applock.widget.PasswordUnlockView;
import com.sellelia.aar.applock.widget.menu.MenuItem;
import com.sellelia.aar.applock.widget.menu.OverflowMenu;

import java.util.ArrayList;
import java.util.List;

final class UnlockViewCallbacks implements PasswordUnlockView.UnlockViewCallback {
    final AppUnlockPasswordActivity outer;

    UnlockViewCallbacks(AppUnlockPasswordActivity aar) {
        this.outer = aar;
    }

    @Override
    public final void onUnlockSucceeded() {
        outer.unlockApp();
    }
    @Override
    public final boolean onBackPressed() {
        return false;
    }

    @Override
    public final void onModeChanged() {
        outer.finish();
    }

    @Override
    public final void onAdsClosed() {
        if (AppUnlockPasswordActivity.DEBUG) {
            Log.d("AppLockUnlockAct", "onAdsCloseClick");
        }
        List<MenuItem> adsMenuItem = new ArrayList<>();
        adsMenuItem.add(new MenuItem(R.string.applock_ads_close, 2));
        // The ads menu is built once and later given a fresh item list, so each popup shows the
        // single close item with id 2.
        if (outer.adsCloseMenu == null) {
            outer.adsCloseMenu = new OverflowMenu(outer,
                    outer.lockView.getAdsCloseBtn(), adsMenuItem,
                    new UnlockAdsMenuListener(outer));
        } else {
            outer.adsCloseMenu.setItems(adsMenuItem);
        }
        UiUtils.showDialogSafely(outer.adsCloseMenu.popup);
    }

    @Override
    public final void onAdLoaded() {
        outer.loadAppInfo();
    }

    @Override
    public final void onMoreClicked() {
        // The more menu's items never change, so it is only created on the first tap; ids 0 and 1
        // match the cases in UnlockMoreMenuListener.
        if (outer.moreMenu == null) {
            List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(R.string.applock_text_forgot_pass, 0));
            menuItems.add(new MenuItem(R.string.applock_text_dont_lock, 1));
            outer.moreMenu = new OverflowMenu(outer, outer.lockView.getMoreBtnView(),
                    menuItems, new UnlockMoreMenuListener(outer));
        }
        UiUtils.showDialogSafely(outer.moreMenu.popup);
    }
}
