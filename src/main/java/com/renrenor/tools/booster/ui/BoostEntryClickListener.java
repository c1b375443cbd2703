/*
 * Opens the boost screen when the RAM area or the memory boost entry of the home header is tapped,
 * then reports which of the two was tapped to the stats manager and the event tracker. The screen
 * starts only while the owning activity is alive and not finishing, but the reports are sent
 * either way.
 */
package com.renrenor.tools.booster.ui;

import android.content.Intent;
import android.view.View;

import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.R;

final class BoostEntryClickListener implements View.OnClickListener {
    final HomeCardsManager manager;

    BoostEntryClickListener(final HomeCardsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.manager.appContext, BoostMainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts BoostMainActivity in a task cleared of any
        // earlier activities; the intent is built on the application context, so NEW_TASK is what
        // allows a non-activity context here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (this.manager.activity != null && !this.manager.activity.isFinishing()) {
            this.manager.activity.startActivity(intent);
        }
        // Any other view id opens the screen but reports nothing.
        switch (view.getId()) {
            case R.id.ram_layout: {
                StatsManager.report(this.manager.appContext, 10132, 1);
                EventTracker.logSimpleClick("RAM", "Homepage");
                break;
            }
            case R.id.memory_boost: {
                StatsManager.report(this.manager.appContext, 10134, 1);
                EventTracker.logClickSource("Homepage", "Memory Boost", null);
                break;
            }
            default: {
                break;
            }
        }
    }
}
