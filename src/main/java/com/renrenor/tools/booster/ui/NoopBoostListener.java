/*
 * A BoostJobManager.Listener whose callbacks all do nothing. The first four are final, while the
 * five data and progress callbacks can be overridden by subclasses that react only to the events
 * they need.
 */
package com.renrenor.tools.booster.ui;

import com.renrenor.tools.booster.service.BoostJobManager;
import com.renrenor.tools.booster.service.BoostTaskRunner;

import java.util.List;

public class NoopBoostListener implements BoostJobManager.Listener {

    @Override
    public final void onStop() {
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onAbort() {
    }

    @Override
    public void onDataLoaded(BoostTaskRunner.Task task, List<String> packages) {

    }

    @Override
    public void onProgress(String file, int progress, int max, List<String> packages) {

    }

    @Override
    public void onScanningItem(String item) {

    }

    @Override
    public void onScanFinished() {

    }

    @Override
    public void onCancelled(String file, int progress, int max, List<String> packages, boolean isUserClick) {

    }

}
