package com.sellelia.aar.applock.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AppUnlockPasswordActivity$2 extends Handler {
    final AppUnlockPasswordActivity this$0;

    AppUnlockPasswordActivity$2(AppUnlockPasswordActivity aar, Looper looper) {
        super(looper);
        this.this$0 = aar;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                if (this.this$0.lockView != null) {
                    this.this$0.lockView.loadNativeAd();
                }
                break;
        }
    }
}
