/*
 * Opens the user whitelist screen and reports a stat when the owning activity is not finishing. It
 * relies on manager.activity being set, which the HomeCardsManager constructor does.
 */
package com.renrenor.tools.booster.ui;

import android.content.Intent;
import android.view.View;

import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.whitelist.UserWhiteListActivity;

final class WhiteListClickListener implements View.OnClickListener {
    final HomeCardsManager manager;

    WhiteListClickListener(final HomeCardsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(final View view) {
        if (!this.manager.activity.isFinishing()) {
            StatsManager.report(this.manager.activity.getApplicationContext(), 10067, 1);
            // The intent is built on the application context but started from the activity, so it
            // joins the activity's task without a NEW_TASK flag.
            this.manager.activity.startActivity(new Intent(this.manager.activity.getApplicationContext(), UserWhiteListActivity.class));
        }
    }
}
