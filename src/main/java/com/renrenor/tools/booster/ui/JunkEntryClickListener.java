/*
 * Starts the junk scanning screen when the storage area or the junk files entry of the home header
 * is tapped, if the owning activity is alive and not finishing. It then reports which entry was
 * tapped. Unlike the boost entry, it reports through StatsManager.reportOnce.
 */
package com.renrenor.tools.booster.ui;

import android.view.View;

import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.R;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

final class JunkEntryClickListener implements View.OnClickListener {
    final HomeCardsManager manager;

    JunkEntryClickListener(final HomeCardsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(final View view) {
        if (this.manager.activity != null && !this.manager.activity.isFinishing()) {
            RubbishScanningActivity.start(this.manager.activity);
        }
        // Any other view id starts the scan but reports nothing.
        switch (view.getId()) {
            case R.id.disk_layout: {
                StatsManager.reportOnce(this.manager.appContext, 10133);
                EventTracker.logSimpleClick("Storage", "Homepage");
                break;
            }
            case R.id.junk_files: {
                StatsManager.reportOnce(this.manager.appContext, 10135);
                EventTracker.logSimpleClick("Junk Files", "Homepage");
                EventTracker.logClickSource("Homepage", "Junk Files", null);
                break;
            }
            default: {
                break;
            }
        }
    }
}
