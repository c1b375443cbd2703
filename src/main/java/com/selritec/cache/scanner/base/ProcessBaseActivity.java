/*
 * Base activity that reports creation and destruction to the stats listener. It retains
 * BoosterUiController while started and releases it on stop. It calls overridePendingTransition
 * with -1 for both arguments after finish and after startActivity.
 */
package com.selritec.cache.scanner.base;

import android.content.Intent;
import android.os.Bundle;

import com.android.commonlib.CommonBaseActivity;
import com.renrenor.tools.booster.common.BoosterUiController;
import com.selritec.cache.stats2.CacheStatsHelper;

public class ProcessBaseActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheStatsHelper.getListener().onActivityCreated(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keyed by hashCode so this instance's retain is matched by its own release in onStop.
        BoosterUiController.retain(getApplicationContext(), hashCode());
    }

    @Override
    public void onStop() {
        super.onStop();
        BoosterUiController.release(getApplicationContext(), hashCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CacheStatsHelper.getListener().onActivityDestroyed(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(-1, -1);
    }
}
