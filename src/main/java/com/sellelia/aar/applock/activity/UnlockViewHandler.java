/*
 * Runs on the given looper and, on message 102, asks the activity's lock view to load a native ad;
 * UnlockRefreshHandler sends this message.
 */
package com.sellelia.aar.applock.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UnlockViewHandler extends Handler {
    final AppUnlockPasswordActivity outer;

    UnlockViewHandler(AppUnlockPasswordActivity aar, Looper looper) {
        super(looper);
        this.outer = aar;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                // No ad is requested while the lock view is null.
                if (this.outer.lockView != null) {
                    this.outer.lockView.loadNativeAd();
                }
                break;
        }
    }
}
