/*
 * Turns a finished ad load into the boost notification and, on either outcome, stores type + 1
 * under the boost-clean count key, so a type of 2 stores 3.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.content.Intent;

import org.lormetor.notify.clean.CleanNotificationHelper;
import org.lormetor.notify.clean.NotifyBoostCardActivity;
import org.lormetor.notify.clean.listener.EventDispatcher;
import org.lormetor.notify.clean.utils.PrefsHelper;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * @description: 展示广告加载流程定义的一个监听器
 */

public final class DisplayLoadListener implements AdLoadListener {
    private final int type;
    private final NotifyAdDisplayer displayer;

    public DisplayLoadListener(NotifyAdDisplayer displayer, int type) {
        this.displayer = displayer;
        this.type = type;
    }

    @Override
    public final void onAdLoaded(NativeAd loader) {
        // 统计广告加载完成
        EventDispatcher.dispatchEvent(displayer.context, 16);
        // Boost 展示通知栏是直接开启的NotifyBoostCardActivity
        Context context = displayer.context;
        // Scene 1 is passed to showNotification, which shows the booster texts and tags the Intent
        // with 1 again. The notification is posted only after an ad has loaded.
        Intent intent = new Intent(context, NotifyBoostCardActivity.class);
        intent.putExtra("extra_from", 1);
        // 因为得确保加载出广告再展示
        CleanNotificationHelper.showNotification(context, 1, intent);
        // 后面针对Boost_CleanAd的内容了
        PrefsHelper.putInt(displayer.context,
                "sp_key_show_notify_boost_clean_count", type + 1);
    }

    @Override
    public final void onAdLoadFailed() {
        PrefsHelper.putInt(displayer.context,
                "sp_key_show_notify_boost_clean_count", type + 1);
    }
}
