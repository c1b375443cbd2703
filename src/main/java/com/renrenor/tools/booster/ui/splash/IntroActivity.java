/*
 * Runs the first-run splash screen. onCreate builds a SplashView, registers this activity as its
 * click listener and asks it to scroll to the main page by itself. The first Start tap stores a
 * flag in shared preferences, registers a receiver for the close broadcast, launches HomeActivity
 * and arms a 200 ms delay message. The activity finishes only after both that delay and a
 * closeSplash broadcast have arrived, in either order. start and isSplashShown let other code open
 * the splash and read the stored flag.
 */
package com.renrenor.tools.booster.ui.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renrenor.global.utils.UiPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.AboutActivity;
import com.renrenor.tools.booster.ui.HomeActivity;

public class IntroActivity extends ProcessBaseActivity implements SplashView.SplashClickListener {

    private SplashView splashView;
    /**
     * Set by delay message 1; together with closeRequested it decides when finish() runs.
     */
    private boolean splashDone;
    /**
     * Set when the close broadcast arrives; the receiver exists only after Start has been tapped,
     * so a broadcast sent earlier is not seen.
     */
    private boolean closeRequested;
    /**
     * Makes onStartClick act once, so repeated taps neither relaunch HomeActivity nor register the
     * receiver again.
     */
    private boolean startClicked;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, IntroActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity context such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isSplashShown(Context context) {
        return context != null && UiPrefsUtils.getUiPrefBoolean(context, "sp_key_init_splash");
    }

    /**
     * Sends the implicit broadcast that an open splash listens for; any exception, including one
     * from a null context, is swallowed, and nothing happens if no splash has registered its
     * receiver.
     */
    public static void closeSplash(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("action_close_splash");
            context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }

    // The splash finishes only once both the start delay has passed and a close broadcast arrived.
    private Handler delayHandler = new Handler() {

        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    splashDone = true;
                    // If the close broadcast already arrived, this delay is the later event and
                    // finishes the activity.
                    if (splashDone && closeRequested) {
                        finish();
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("action_close_splash".equals(action)) {
                    // The receiver unregisters itself on first receipt; the flag prevents a second
                    // unregisterReceiver call, which would throw for a receiver that is no longer
                    // registered.
                    if (receiverRegistered) {
                        receiverRegistered = false;
                        try {
                            unregisterReceiver(closeReceiver);
                        } catch (Exception ignored) {
                        }
                    }
                    closeRequested = true;
                    // If the 200 ms delay has already run, this broadcast is the later event and
                    // finishes now; otherwise delay message 1 will do it.
                    if (splashDone && closeRequested) {
                        finish();
                    }
                }
            }
        }
    };
    /**
     * Tracks registration so onStartClick registers only once and the receiver unregisters at most
     * once.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashView = new SplashView(this);
        setContentView(splashView);
        setStatusBarColor(getResources().getColor(R.color.color_bg_splash_item2_start));
        splashView.setCallback(this);
        splashView.scrollAutomatically();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartClick(View v) {
        if (!startClicked) {
            EventTracker.logSimpleClick("Start", "StartPage");
            StatsManager.report(getApplicationContext(), 10589, 1);
            startClicked = true;
            Context appContext = getApplicationContext();
            if (appContext != null) {
                try {
                    // Writes the sp_key_init_splash key that isSplashShown reads, using commit()
                    // so the value is stored synchronously before HomeActivity starts.
                    SharedPreferences.Editor editor = appContext.getSharedPreferences("ui_shared_pref", Context.MODE_PRIVATE)
                            .edit();
                    editor.putBoolean("sp_key_init_splash", true);
                    editor.commit();
                } catch (Exception ignored) {
                }
            }
            // If the view is gone, the flag is still saved, but HomeActivity is not started and no
            // close is awaited.
            if (splashView == null) {
                return;
            }
            splashView.updateStartBtnText();
            if (!receiverRegistered) {
                receiverRegistered = true;
                IntentFilter intentFilter = new IntentFilter();
                try {
                    intentFilter.addAction("action_close_splash");
                    // The overload taking RECEIVER_NOT_EXPORTED exists from API 33 and limits the
                    // receiver to broadcasts sent from this app.
                    if (Build.VERSION.SDK_INT >= 33) {
                        registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(closeReceiver, intentFilter);
                    }
                } catch (Exception ignored) {
                }
            }

            overridePendingTransition(R.anim.window_fade_in, R.anim.window_fade_out);
            HomeActivity.start(this);

            // Any earlier pending message is removed first so only one delay is queued; after 200
            // ms splashDone is set, and the activity finishes once closeSplash has also been
            // broadcast.
            if (delayHandler != null) {
                delayHandler.removeMessages(1);
                delayHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    @Override
    public void onLinkClick(View v) {
        AboutActivity.openPrivacyPolicy(getApplicationContext());
        EventTracker.logSimpleClick("Terms of Service & Privacy Policy", "StartPage");
        StatsManager.report(getApplicationContext(), 10588, 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delay message so it cannot call finish() after the activity is
        // destroyed.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }
}
