/*
 * Activity that hosts the cleaning-progress screen and decides whether the stats listener clears
 * the system cache first. It reads the caller, the sizes and the flags from the intent. If
 * accessibility is usable, the system cache is selected, the check is skipped, clearing is
 * compatible and the size meets the threshold, it starts that clean and marks the cab shown;
 * otherwise it reports a completed system result. It then builds a CleanProgressController that
 * registers with CleanTaskRunner and starts cleaning. shouldUseStatusBar either opens the result
 * page or relaunches this activity through BridgeLauncher with the check enabled.
 */
package com.selritec.cache.scanner.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.renrenor.tools.booster.ui.BridgeLauncher;
import com.selritec.cache.R;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.cache.stats2.StatsTracker;

public class RubbishCleanProgressActivity extends ProcessBaseActivity implements CacheStatsHelper.ProgressCallback {

    private boolean pendingFinish = false;
    private Context context = null;

    private CleanProgressController progressController = null;
    private int caller = -1;
    private long junkSize = 0, sysCacheSize;
    /**
     * Read from the "compatible" extra; it is one of the conditions for starting the system cache
     * clean and is passed on to result pages.
     */
    private boolean canClearSysCache;
    private boolean sysCacheSelected;
    private boolean sysCacheEligible = false;
    /**
     * Defaults to true when the extra is missing, so a plain launch skips the check and shows no
     * separate system cache.
     */
    private boolean skipSysCacheCheck = false;
    /**
     * Set when the system cache clean is started; onFinish then does nothing, leaving navigation
     * to shouldUseStatusBar.
     */
    boolean cabShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        Intent intent = getIntent();
        if (intent != null) {
            caller = intent.getIntExtra("caller", -1);
        }
        if (intent != null) {
            junkSize = intent.getLongExtra("junk_size", 0);
            sysCacheSize = intent.getLongExtra("INTENT_EXTRA_TOTAL_SYS_CACHE", 0);
            sysCacheSelected = intent.getBooleanExtra("INTENT_EXTRA_IS_SYS_CACHE_SELECTED", false);
            skipSysCacheCheck = intent.getBooleanExtra("bundle_dont_check_syscache", true);
            canClearSysCache = intent.getBooleanExtra("compatible", false);
        }

        setStatusBarColor(getResources().getColor(R.color.dark_progress_bg));

        sysCacheEligible = CacheStatsHelper.getListener().canUseAccessibility() && sysCacheSelected;
        long sysCacheThreshold = CacheStatsHelper.getListener().getMinSysCacheAutoClear();

        if (sysCacheEligible && skipSysCacheCheck && canClearSysCache && sysCacheSize >= sysCacheThreshold) {
            // Scanning is skipped when the system cache is smaller than the junk size.
            boolean skipScanning = (sysCacheSize < junkSize);
            cabShown = true;
            CacheStatsHelper.getListener().startClean(sysCacheSize, this, skipScanning);

        } else {
            // The same completion is reported either way; only the flag telling whether the SDK is
            // below 23 differs.
            if (Build.VERSION.SDK_INT < 23) {
                // sdk < 23
                StatsTracker.reportCleanResult(context, "complete", 0, true,
                        "system", sysCacheSize);
            } else {
                StatsTracker.reportCleanResult(context, "complete", 0, false,
                        "system", sysCacheSize);
            }
        }

        // On a plain launch the system cache is shown as 0 and all of junkSize is the clean size.
        // On a relaunch with the check, 300 MB of junk and 100 MB of system cache give 100 MB plus
        // 200 MB; negative results are clamped to 0.
        long tempSysCache = 0, tempJunkSize = junkSize;
        if (!skipSysCacheCheck) {
            tempSysCache = sysCacheSize;
            tempJunkSize -= sysCacheSize;
        }
        if (tempSysCache < 0) {
            tempSysCache = 0;
        }
        if (tempJunkSize < 0) {
            tempJunkSize = 0;
        }
        progressController = new CleanProgressController(getApplicationContext(), tempSysCache, tempJunkSize, 101) {
            @Override
            public void initViews() {
                // Registering here, during construction, happens before startAnimation starts the
                // worker 50 ms later, so this run's completion reaches the controller.
                CleanTaskRunner.addFinishListener(this);
            }

            @Override
            public boolean canUpdate() {
                return !isFinishing();
            }

            @Override
            public void startAnimation() {
                CleanTaskRunner.startCleaning(getApplicationContext());
            }

            @Override
            public void onFinish() {
                // When the system cache clean was started, finishing is left to
                // shouldUseStatusBar.
                if (!cabShown) {
                    createContentLayout();
                    finish();
                    overridePendingTransition(-1, -1);
                }
            }


        };

        setContentView(progressController.rootView);
        setStatusBarColor(getResources().getColor(R.color.dark_progress_bg));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back always opens the result page before finishing.
        createContentLayout();
        finish();
    }

    public final void createContentLayout() {
        // A caller of 0 or less gets page 1001 with a bundle that returns home; any other caller
        // gets page 1002 with only the junk size.
        if (caller <= 0) {
            final Bundle bundle = new Bundle();
            if (sysCacheSelected) {
                bundle.putLong("bundle_sys_cache_size", sysCacheSize);
                bundle.putBoolean("bundle_sys_cache_selected", sysCacheSelected);
                bundle.putBoolean("bundle_can_clear_sys_cache", canClearSysCache);
            }
            bundle.putBoolean("backToHome", true);
            bundle.putLong("junk_size", junkSize);
            CacheStatsHelper.getListener().launchResultPage(1001, junkSize, bundle);

        } else {
            CacheStatsHelper.getListener().launchResultPage(1002, junkSize);
        }
    }

    @Override
    public final void shouldUseStatusBar() {
        // When the system cache is positive and at least the junk size, the result page opens
        // directly; backToHome is true only for a negative caller.
        if (sysCacheSize >= junkSize && sysCacheSize > 0) {
            final Bundle bundle = new Bundle();
            if (sysCacheSelected) {
                bundle.putLong("bundle_sys_cache_size", sysCacheSize);
                bundle.putBoolean("bundle_sys_cache_selected", sysCacheSelected);
                bundle.putBoolean("bundle_can_clear_sys_cache", canClearSysCache);
            }
            bundle.putLong("junk_size", junkSize);
            if (caller < 0) {
                bundle.putBoolean("backToHome", true);
            } else {
                bundle.putBoolean("backToHome", false);
            }
            CacheStatsHelper.getListener().launchResultPage(1001, junkSize, bundle);
            finish();
            overridePendingTransition(R.anim.activity_grow_from_bottom_long, R.anim.activity_shrink_from_top_long);
        } else {
            // Otherwise this activity is relaunched with the check enabled, so the new instance
            // subtracts the system cache from the junk size for display.
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_TOTAL_SYS_CACHE", sysCacheSize);
            intent.putExtra("junk_size", junkSize);
            intent.putExtra("INTENT_EXTRA_IS_SYS_CACHE_SELECTED", sysCacheSelected);
            intent.putExtra("bundle_dont_check_syscache", false);
            intent.putExtra("caller", caller);
            intent.putExtra("compatible", canClearSysCache);
            ComponentName cn = new ComponentName(context, RubbishCleanProgressActivity.class);
            BridgeLauncher.launchComponentBridge(context, cn, intent.getExtras());
            overridePendingTransition(-1, -1);
            finish();
        }
    }

}
