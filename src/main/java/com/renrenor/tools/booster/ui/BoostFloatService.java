/*
 * Runs in the background and decides whether the floating boost bubble should be visible,
 * combining screen and unlock broadcasts, call state, the foreground app reported by
 * TopPackageCallbackManager, orientation, settings and stored flags. All decisions funnel into
 * updateFloatWindow, which shows through handler message 1 and hides through hideFloatWindow and
 * message 2; floatShowing makes both edge-triggered so each transition is sent once. Message 3 is
 * a deferred re-check. Static helpers start the service with extras choosing init, show or hide,
 * and a plain start re-checks.
 */
package com.renrenor.tools.booster.ui;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.android.commonlib.util.AppResolver;
import com.android.commonlib.installer.InstallerChecker;
import com.sellelia.aar.applock.utils.TopPackageCallbackManager;
import com.sellelia.aar.applock.utils.TopPackageWatcher;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.app.BoosterApplication;
import com.renrenor.tools.booster.callstate.CallStateMonitor;
import com.renrenor.tools.booster.common.FloatWindowSettings;
import com.renrenor.tools.booster.service.CoreService;
import com.obvabex.taskmanager.processclear.RunningProcessFetcher;

public class BoostFloatService extends Service implements TopPackageCallbackManager.TopPackageListener {

    /**
     * Message 1 sends message 8 to BoostFloatManager's handler, shows the orientation overlay,
     * asks CoreService to start float memory updates and may post the splash; message 2 sends
     * message 9 and stops the updates, leaving the overlay alone; message 3 re-runs
     * updateFloatWindow.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BoostFloatManager.getInstance(getApplicationContext()).handler.sendEmptyMessage(8);
                    OrientationOverlay.getInstance(getApplicationContext()).show();
                    Intent intent2 = new Intent(getApplicationContext(), CoreService.class);
                    intent2.setAction("action_index_start_update_float_memory");
                    startService(intent2);
                    showSplashIfNeeded(getApplicationContext());
                    break;
                case 2:
                    BoostFloatManager.getInstance(getApplicationContext()).handler.sendEmptyMessage(9);
                    Intent intent3 = new Intent(getApplicationContext(), CoreService.class);
                    intent3.setAction("action_index_stop_update_float_memory");
                    startService(intent3);
                    break;
                case 3:
                    updateFloatWindow();
                    break;
            }
        }
    };

    /**
     * Plain start with no extras, which onStartCommand treats as a visibility re-check.
     */
    public static void start(Context context){
        if (context != null) {
            Intent intent = new Intent(context, BoostFloatService.class);
            context.startService(intent);
        }
    }

    private static final String EXTRA_INIT = "extra_init";
    /**
     * The init extra only makes sure the BoostFloatManager singleton is created; no visibility
     * check runs for that start.
     */
    public static void init(Context context){
        if (context != null) {
            Intent intent = new Intent(context, BoostFloatService.class);
            intent.putExtra(EXTRA_INIT, true);
            context.startService(intent);
        }
    }

    /**
     * 1 requests a show check and 2 a hide; any other value, or no extra, falls back to a check.
     */
    private static final String EXTRA_SHOW_OR_HIDE = "extra_show_or_hide";
    public static void show(Context context){
        if (context != null) {
            Intent intent = new Intent(context, BoostFloatService.class);
            intent.putExtra(EXTRA_SHOW_OR_HIDE, 1);
            context.startService(intent);
        }
    }
    public static void hide(Context context){
        if (context != null) {
            Intent intent = new Intent(context, BoostFloatService.class);
            intent.putExtra(EXTRA_SHOW_OR_HIDE, 2);
            context.startService(intent);
        }
    }

    /**
     * The bubble's view changed (rotation, settings panel opened or closed): the service checks
     * again whether the bubble may show.
     */
    static void onOrientationChanged(Context context) {
        start(context);
    }

    static void onSettingShown(Context context) {
        start(context);
    }

    static void onSettingHidden(Context context) {
        start(context);
    }

    /**
     * Visibility inputs read by updateFloatWindow: screenOn and inCall are seeded in onCreate from
     * PowerManager and TelephonyManager and then kept current by broadcasts and call listeners;
     * inWhiteList and inExcludedApp come from onTopComponentChanged.
     */
    boolean screenOn = true;
    private boolean inWhiteList;
    boolean inCall;
    private boolean inExcludedApp;

    private BroadcastReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        TopPackageCallbackManager.getInstance(getApplicationContext()).addListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("usagestats_activate");
        filter.addAction("usagestats_deactivate");
        filter.addAction("action_enter_boosterui");
        filter.addAction("action_exit_boosterui");
        if (screenReceiver == null) {
            // Screen off hides at once; screen on re-checks only when the keyguard is not
            // restricting input, otherwise the later USER_PRESENT broadcast does it, so the bubble
            // waits for unlock.
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (intent.getAction()) {
                        case Intent.ACTION_SCREEN_OFF:
                            screenOn = false;
                            hideFloatWindow();
                            break;
                        case Intent.ACTION_SCREEN_ON:
                            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                                screenOn = true;
                                handler.sendEmptyMessage(3);
                            }
                            break;
                        case Intent.ACTION_USER_PRESENT:
                            screenOn = true;
                            handler.sendEmptyMessage(3);
                            break;
                        case "usagestats_deactivate":
                            // sp_key_is_show_in_desktop is set to false before re-checking.
                            SharedPrefsUtils.putBoolean(context, "sp_key_is_show_in_desktop", false);
                            updateFloatWindow();
                            break;
                        case "usagestats_activate":
                            updateFloatWindow();
                            break;
                        case "action_enter_boosterui":
                            hideFloatWindow();
                            // Entering the app's own UI hides the bubble and records once that the
                            // UI was entered, which is what later lets showSplashIfNeeded post its
                            // message.
                            if (!SharedPrefsUtils.getBoolean(getApplicationContext(), "sp_key_has_entered", false)) {
                                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_has_entered", true);
                            }
                            break;
                        case "action_exit_boosterui":
                            updateFloatWindow();
                            break;
                    }
                }
            };
        }
        // A registration failure is swallowed, leaving the service running without these
        // broadcasts.
        try {
            registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
        }

        if (floatListener == null) {
            // Ringing and off-hook both mark the call and hide; idle clears the flag and re-checks
            // after 1 second. Pending message 3 is removed first in each case, so a queued
            // re-check cannot show the bubble again during a call.
            floatListener = new CallStateMonitor.CallStateListener() {
                @Override
                public void onRinging() {
                    suspendFloat();
                }

                @Override
                public void onIdle() {
                    handler.removeMessages(3);
                    inCall = false;
                    handler.sendEmptyMessageDelayed(3, 1000);
                }

                @Override
                public void onOffhook() {
                    suspendFloat();
                }

                private void suspendFloat() {
                    handler.removeMessages(3);
                    inCall = true;
                    hideFloatWindow();
                }

            };
        }
        CallStateMonitor.getInstance(getApplicationContext()).addListener(floatListener);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The initial call and screen state are read directly, since no broadcast arrives for a
        // state that already holds.
        inCall = tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        screenOn = pm.isScreenOn();
    }

    private CallStateMonitor.CallStateListener floatListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra(EXTRA_INIT, false)) {
                intent.removeExtra(EXTRA_INIT);
                BoostFloatManager.getInstance(getApplicationContext());
            } else {
                if (1 == intent.getIntExtra(EXTRA_SHOW_OR_HIDE, 0)){
                    updateFloatWindow();
                } else if (2 == intent.getIntExtra(EXTRA_SHOW_OR_HIDE, 0)){
                    hideFloatWindow();
                } else {
                    updateFloatWindow();
                }
            }
        } else {
            updateFloatWindow();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // delivers a null intent, which leads to a re-check above.
        return START_STICKY;
    }

    private boolean floatShowing;

    /**
     * Synchronized on the service, as it is called from broadcasts, listeners, onStartCommand and
     * the handler. Any pending deferred re-check is dropped first since this run replaces it.
     */
    final synchronized void updateFloatWindow(){
        handler.removeMessages(3);
        boolean canShow;
        // Below Lollipop, on Lollipop 5.x, or once usage access is granted
        canShow = !(Build.VERSION.SDK_INT >= 21 && !RunningProcessFetcher.hasUsageAccess(this)) || (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23);
        // Every other condition must also hold; a stored key_boost-window_showing flag of true
        // blocks the bubble.
        canShow = canShow && FloatWindowSettings.isFloatWindowEnabled(getApplicationContext())
                && !OrientationOverlay.getInstance(getApplicationContext()).isLandscape
                && !inCall
                && screenOn
                && !BoosterApplication.isInUi(getApplicationContext())
                && !inExcludedApp
                && !inWhiteList
                && !SharedPrefsUtils.getBoolean(getApplicationContext(),
                                                "key_boost-window_showing",
                                                false);
        if (canShow) {
            // In show-in-desktop mode the bubble is limited to a launcher app in front; when the
            // top component is null the earlier result stands.
            if (FloatWindowSettings.isShowInDesktop(getApplicationContext())) {
                TopPackageWatcher watcher = TopPackageWatcher.getInstance(getApplicationContext());
                ComponentName top = watcher.getTopComponent();
                if (top != null) {
                    canShow = AppResolver.isLauncherApp(getApplicationContext(), top.getPackageName());
                }
            }
        }
        if (canShow){
            // Only a hidden-to-shown change posts message 1, so repeated checks while shown send
            // nothing.
            if (!floatShowing){
                floatShowing = true;
                handler.sendEmptyMessage(1);
            }
        } else {
            hideFloatWindow();
        }
    }

    /**
     * Posts message 6 to BoostFloatManager only after the app UI has been entered and while
     * sp_key_show_boost_float_splash is still false; that flag is never set here.
     */
    public static void showSplashIfNeeded(Context context) {
        if (context != null) {
            boolean hasEntered = SharedPrefsUtils.getBoolean(context, "sp_key_has_entered", false);
            boolean showSplash = SharedPrefsUtils.getBoolean(context, "sp_key_show_boost_float_splash", false);
            if (hasEntered && !showSplash) {
                BoostFloatManager.getInstance(context).handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Posts message 2 only when the bubble was marked shown, so repeated hides send nothing.
     */
    final void hideFloatWindow(){
        if (floatShowing){
            floatShowing = false;
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed first so no show or hide runs after teardown.
        handler.removeCallbacksAndMessages(null);
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
        }
        if (floatListener != null) {
            CallStateMonitor.getInstance(getApplicationContext()).removeListener(floatListener);
            floatListener = null;
        }
        TopPackageCallbackManager.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    public final void onTopComponentChanged(ComponentName component) {
        String pkg = null;
        if (component != null) {
            pkg = component.getPackageName();
        }
        if (inCall) {
            hideFloatWindow();
        } else {
            inWhiteList = InstallerChecker.isPackageInstaller(getApplicationContext(), pkg);
            if (inWhiteList) {
                hideFloatWindow();
            } else if (!screenOn) {
                hideFloatWindow();
            } else {
                inExcludedApp = AppResolver.isDialerApp(getApplicationContext(), pkg);
                if (inExcludedApp) {
                    hideFloatWindow();
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }
    }
}
