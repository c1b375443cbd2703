/*
 * Supplies the upgrade SDK's resource builder with this app's strings and icons for its dialog,
 * notifications and status messages, assigning the inherited fields before the base a() builds the
 * result. It passes CoreService as the service class, and its cache path matches the one in
 * BoosterConfig.
 */
package com.renrenor.tools.booster.guru;

import android.content.Context;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.service.CoreService;

public final class UpgradeResConfig extends org.guru.a.b.a.b_2.a_2 {

    public UpgradeResConfig(Context context) {
        super(context.getApplicationContext(), CoreService.class, "/common/booster/cache");
    }

    @Override
    public final org.guru.a.b.a.b_2 a() {
        e = R.string.update_dialog_title;
        f = R.string.update_notification_ticker;
        g = R.string.update_dialog_download;
        h = R.string.update_start_download_apk;
        i = R.string.regular_show_upgrade_notify_title;
        j = R.string.regular_show_upgrade_notify_msg;
        k = R.string.update_check_no_update;
        l = R.string.update_start;
        m = R.string.update_network_err;
        n = R.drawable.ic_launcher_notify;
        o = R.drawable.ic_launcher;
        return super.a();
    }
}
