/*
 * Relays message 101, received on the given looper, to the activity's unlockViewHandler as message
 * 102, which asks the lock view to load a native ad; other messages are ignored.
 */
package com.sellelia.aar.applock.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UnlockRefreshHandler extends Handler {
    final AppUnlockPasswordActivity outer;

    UnlockRefreshHandler(AppUnlockPasswordActivity aar, Looper looper) {
        super(looper);
        this.outer = aar;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                outer.unlockViewHandler.obtainMessage(102).sendToTarget();
                break;
        }
    }
}
