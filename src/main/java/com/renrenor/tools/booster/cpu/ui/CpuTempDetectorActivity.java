/*
 * Shows a magnifier scanning animation while a TaskCleaner scan runs and the CPU temperature is
 * read from a remote ICpuTemp service, then opens CpuCoolerActivity. onCreate starts the animation
 * and the scan, records startTime, reads the "temp" and "from" extras, reports stats and preloads
 * ads. Both scan callbacks end in handleScanResult. That method filters out whitelisted apps on an
 * executor thread, decides the turbo flag, and posts the launch back through the scan view so that
 * this screen stays up for at least 3 seconds from startTime. onDestroy stops the scan view's
 * animator and recycles its bitmaps.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.lib.ads.AdListener;
import com.m.cputemp.CpuTempManager;
import com.m.cputemp.ICpuTemp;
import com.renrenor.global.utils.CoolDownUtils;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.AdHelper;
import com.renrenor.tools.booster.common.TaskCleaner;
import com.renrenor.tools.booster.ui.BridgeLauncher;
import com.obvabex.taskmanager.WhiteAppsManager;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import org.interlaken.common.thread.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

public class CpuTempDetectorActivity extends ProcessBaseActivity implements View.OnClickListener {

    MagnifierScanView scanView = null;
    /**
     * -1 means no temperature was supplied; any value of 0 or below is later replaced by
     * detector.getTemp().
     */
    float temp = -1;
    /**
     * When the "from" extra is missing this becomes -1, which the switch below reports as "menu".
     */
    private int fromSource = 1;
    /**
     * Obtained in onCreate; handleScanResult and the delayed launch read the temperature and
     * readiness from it, and every call on it is wrapped in try/catch.
     */
    ICpuTemp detector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_checking);
        setStatusBarColor(getResources().getColor(R.color.color_common_color));

        // Writes 1 under this preference key each time the screen is created.
        SharedPrefsUtils.putInt(getApplicationContext(), "sp_key_show_cpu_guide_point", 1);
        isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Context context = CpuTempDetectorActivity.this.getApplicationContext();

        if (context != null) {
            // The null checks cover a missing application context and a missing notification
            // service; either one simply skips the cancel.
            NotificationManager mNotificationManager = NotificationUtil.getNotificationManager(context);
            if (mNotificationManager != null) {
                // Removes this app's notification with id 1001 when the screen opens.
                mNotificationManager.cancel(1001);
            }
        }

        findViewById(R.id.back).setOnClickListener(this);
        scanView = (MagnifierScanView) findViewById(R.id.scan_view);

        // After 200 ms, setting scanStarted and invalidating makes MagnifierScanView.onDraw start
        // its first random move. The isFinishing guard keeps a closing screen from starting it.
        scanView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    scanView.scanStarted = true;
                    scanView.invalidate();
                }
            }
        }, 200);

        new TaskCleaner(getApplicationContext(), "cpu_detector", new TaskCleaner.Callback() {
            @Override
            public void onProcessCleared(List<ProcessRunningInfo> clearedList) {

            }

            @Override
            public void onFinished(long duration) {
                // onFinished passes null, so the cooler page is opened with no processes.
                handleScanResult(null);
            }

            @Override
            public void onScanFinished(long duration,int size, final List<ProcessRunningInfo> list) {
                // The scanned list goes to the same handler as onFinished; the handler does its
                // filtering off the main thread.
                handleScanResult(list);
            }
        }).start(false,true);

        // The 3-second minimum display time in handleScanResult is measured from here.
        startTime = SystemClock.elapsedRealtime();

        Intent intent = getIntent();

        if (intent != null) {
            temp = intent.getFloatExtra("temp", -1);
            fromSource = intent.getIntExtra("from", -1);

            String from = "menu";
            // A source of 1 maps to "boost" and 2 maps to "notification"; any other value,
            // including -1, keeps "menu".
            switch (fromSource) {
                case 1:
                    from = "boost";
                    break;
                case 2:
                    from = "notification";
                    break;
            }

            TriggerReporter.setTrigger(from);

            // The extra notification click event and stats report are sent only when the screen
            // was opened from the notification.
            if (2 == fromSource) {
                EventTracker.logClickSource("Notification", "Cpu Cooler", null);
                StatsManager.report(getApplicationContext(), 10052, 1);
            }
        }

        detector = CpuTempManager.getRemoteService(getApplicationContext());

        // With no supplied temperature, the service is asked to refresh now so that getTemp in
        // handleScanResult can return a reading; any failure is ignored.
        if (temp <= 0.0f) {
            try {
                detector.refresh();
            } catch (Exception e) {
            }
        }

        StatsManager.report(getApplicationContext(), 10050, 1);
        StatsManager.report(getApplicationContext(), 10049, 1);
        StatsManager.report(getApplicationContext(), 10137, 1);
        // Preloads ads for slot 302; CpuCoolerActivity.onDestroy later attaches its click
        // listeners to ads for the same slot.
        AdHelper.loadAds(getApplicationContext(), 302, noAdListener, primaryAdListener, secondaryAdListener);
    }

    // Drops whitelisted apps from the scan result and opens the cooler page after at least 3 seconds of scanning
    private void handleScanResult(final List<ProcessRunningInfo> list) {
        if (!isFinishing()) {
            try {
                // The temperature is read on the calling thread before the work moves to the
                // executor; a failure leaves temp as it was.
                if (temp <= 0.0f) {
                    temp = detector.getTemp();
                }
            } catch (Exception e) {
            }
            // The whitelist query and the filtering run on the shared executor rather than on the
            // caller's thread.
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    List<String> whiteAppList = WhiteAppsManager.queryWhiteApps(getApplicationContext());
                    final ArrayList<ProcessRunningInfo> processRunningInfos = new ArrayList<ProcessRunningInfo>();

                    // A null or empty list leaves processRunningInfos empty, and CpuCoolerActivity
                    // then skips to the progress screen.
                    if (list != null && list.size() > 0) {
                        for (ProcessRunningInfo info : list) {
                            if (whiteAppList.contains(info.packageName)) {
                                continue;
                            }
                            processRunningInfos.add(info);
                        }
                    }

                    if (!isFinishing()) {

                        // Keeps the scan on screen for 3 s in total. After 1200 ms the delay is
                        // 1800; after 2950 ms it is 50, which is under 100 and becomes 0; after
                        // more than 3000 ms it is negative and also becomes 0.
                        long delay = 3000 - (SystemClock.elapsedRealtime() - startTime);
                        if (delay < 100) {
                            delay = 0;
                        }

                        // Posting through scanView runs the launch on the UI thread after the
                        // delay.
                        scanView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    Intent intent = new Intent(getApplicationContext(), CpuCoolerActivity.class);

                                    // Stays true if isReady throws, so the temperature and list
                                    // are still passed.
                                    boolean enableTemp = true;

                                    try {
                                        enableTemp = detector.isReady();
                                    } catch (Exception e) {
                                    }

                                    int backgroundNum = 0;
                                    for (ProcessRunningInfo info : processRunningInfos) {
                                        // Counts entries whose importance value is 300 or lower;
                                        // on pre-M devices this count decides the turbo flag.
                                        if (info.importance <= 300) {
                                            backgroundNum++;
                                        }
                                    }

                                    boolean showTurboBoost = false;

                                    // On Android M and later the turbo flag needs at least 8
                                    // filtered processes, so 6 processes gives false; on earlier
                                    // versions it needs at least 4 entries counted above. In both
                                    // cases boosterEnable must also be true.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        showTurboBoost = processRunningInfos.size() >= 8;
                                    } else {
                                        showTurboBoost = backgroundNum >= 4;
                                    }

                                    showTurboBoost = showTurboBoost && CoolDownUtils.boosterEnable(getApplicationContext());

                                    // When the detector is not ready, neither temp nor the list is
                                    // sent, so CpuCoolerActivity sees no processes and goes
                                    // straight to the progress screen.
                                    if (enableTemp) {
                                        intent.putExtra("temp", temp);
                                        intent.putParcelableArrayListExtra("pkgs", processRunningInfos);

                                        intent.putExtra("showTurboBoost", showTurboBoost);
                                    } else {
                                        intent.putExtra("showTurboBoost", showTurboBoost);
                                    }

                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, delay);

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                EventTracker.logClickSource("CpuCoolerPage", "Back", null);
                BridgeLauncher.launchRestartTarget(getApplicationContext(), -1);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing scanStarted and the animator stops onDraw from starting another move, and
        // cancelling ends the current one.
        scanView.scanStarted = false;
        if (scanView.animator != null) {
            scanView.animator.cancel();
        }

        scanView.animator = null;
        // After the bitmaps are recycled, the scan view must not be drawn again.
        if (scanView.scanImage != null) {
            scanView.scanImage.recycle();
        }

        if (scanView.magnifierBitmap != null) {
            scanView.magnifierBitmap.recycle();
        }
    }

    long startTime = -1;

    @Override
    public void onBackPressed() {
        BridgeLauncher.launchRestartTarget(getApplicationContext(), -1);
        finish();
    }

    private boolean isKitKatOrLater = false;

    private AdListener noAdListener = new AdListener() {
        @Override
        public void onAdFinished(boolean hasAd) {
        }

        @Override
        public void onAdClicked() {
        }
    };

    private AdListener primaryAdListener = new AdListener() {
        @Override
        public void onAdFinished(boolean hasAd) {

        }

        @Override
        public void onAdClicked() {
            StatsManager.report(getApplicationContext(), 10442, 1);
        }
    };

    private AdListener secondaryAdListener = new AdListener() {
        @Override
        public void onAdFinished(boolean hasAd) {
        }

        @Override
        public void onAdClicked() {
            StatsManager.report(getApplicationContext(), 10443, 1);
        }
    };
}
