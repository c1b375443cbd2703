/*
 * Runs in the background and decides, each time the foreground app changes, whether to cover it
 * with a lock screen. Top-app changes reach onTopComponentChanged through
 * TopPackageCallbackManager. Locked packages are posted to LockMessageHandler on a non-UI looper,
 * which opens a splash or lock screen; relock requests hop on to uiHandler on the main thread. One
 * broadcast receiver handles screen, package, wallpaper and custom lock events, and most of them
 * restart monitoring through checkTopActivity2. The static flags pendingVerify, adPending and
 * relockPending are public so other code can arm them, and each is cleared here once acted on.
 */
package com.sellelia.aar.applock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.AppDialogs;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.ads.InterstitialAdProp;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.j.LockedAppsPrefs;
import com.sellelia.aar.applock.j.LockedAppsStore;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.utils.BlurUtils;
import com.sellelia.aar.applock.utils.BlurredWallpaper;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.utils.NonUiLooper;
import com.sellelia.aar.applock.utils.PackageUtils;
import com.sellelia.aar.applock.utils.TopPackageCallbackManager;
import com.sellelia.aar.applock.utils.TopPackageWatcher;
import com.sellelia.aar.applock.usage.UsageAccessHelper;
import com.sellelia.aar.applock.utils.WatcherHandler;

/**
 * This service checks the top window and determines whether the app in front
 * should be locked.
 */
public class AppLockService extends Service implements TopPackageCallbackManager.TopPackageListener {
    private static final boolean DEBUG = AppConfig2.debug;

    /**
     * When set, the next top app is checked and a relock is requested if it is locked.
     */
    public static boolean pendingVerify;

    /**
     * When true, the next time a launcher package reaches the front an interstitial ad may be
     * prepared; it is cleared on that launcher arrival whether or not a load was started.
     */
    public static boolean adPending;

    /**
     * Set here when pendingVerify finds a locked top app; consumed on a later change if the
     * package that was in front before it should be locked, which sends MSG_LOCK_CHANGED.
     */
    public static boolean relockPending;

    /**
     * Package seen on the previous accepted top change, updated at the end of
     * onTopComponentChanged. It drives the relock check and the check for leaving system settings,
     * and stays unchanged when usage access is missing.
     */
    private String lastPackageName;
    private Context appContext;
    /**
     * Bound to NonUiLooper, so lock decisions are handled off the main thread.
     */
    private Handler lockHandler;
    /**
     * Created in onCreate, which runs on the main thread, so the no-argument Handler binds to the
     * main looper; any message it gets launches the back activity.
     */
    private Handler uiHandler;

    /**
     * Whether the screen is on
     */
    private boolean screenOn = true;
    /**
     * Guards against registering screenReceiver twice. One receiver instance is registered with
     * two filters, so the single unregisterReceiver call in onDestroy removes both.
     */
    private boolean receiverRegistered;

    /**
     * Starts {@code AppLockService}
     *
     * @param context Context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppLockService.class);
        final String action = null;
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        // Starting an already running service does not run onCreate again; it only delivers
        // onStartCommand, which triggers another top-activity check.
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG) {
            Log.d("AppLockService", "onCreate()");
        }

        // Each registration is wrapped separately, so a failure on the package filter does not
        // stop the screen filter from being registered.
        if (!receiverRegistered) {
            receiverRegistered = true;

            // monitor package event
            IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so without this data scheme the package
            // filter would match nothing.
            packageFilter.addDataScheme("package");
            try {
                registerReceiver(screenReceiver, packageFilter);
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e("AppLockService", "ERROR", e);
                }
            }


            // monitor screenOn state
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);

            // change lock
            screenFilter.addAction("com.sellelia.aar.applock.ACTION_CHANGE_LOCK");
            // activate usage stats
            screenFilter.addAction("usagestats_activate");
            try {
                registerReceiver(screenReceiver, screenFilter);
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e("AppLockService", "ERROR", e);
                }
            }
        }
        this.appContext = getApplicationContext();
        // Handlers must exist before the listener is added and the first check runs, because
        // onTopComponentChanged posts to lockHandler right away.
        lockHandler = new LockMessageHandler(NonUiLooper.getLooper());
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LockedAppsHelper.launchBackActivity(getApplicationContext());
            }
        };
        // Registers for top-app callbacks before starting the watch strategy, so the first
        // reported change is not missed.
        TopPackageCallbackManager.getInstance(getApplicationContext())
                .addListener(this);
        checkTopActivity2();

        TopPackageWatcher.WatchStrategyFactory.getStrategy(getApplicationContext())
                .startWatching();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) {
            Log.d("AppLockService", "onStartCommand " + intent);
        }
        // With START_STICKY the system may restart the service with a null intent; onCreate has
        // already run a check in that case, so none is repeated here.
        if (intent != null) {
            checkTopActivity2();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TopPackageCallbackManager.getInstance(getApplicationContext())
                .removeListener(this);

        if (lockHandler != null) {
            // Drops pending lock and relock requests so no lock screen is opened after the service
            // is gone.
            lockHandler.removeMessages(MSG_LOCK_EVENT);
            lockHandler.removeMessages(MSG_LOCK_CHANGED);
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }


        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Receiver for screen, package, wallpaper and lock events
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; every branch below depends on its action.
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenOn = true;

                // The callback manager is told about the screen state before monitoring is
                // restarted.
                TopPackageCallbackManager.getInstance(appContext)
                        .onScreenStateChanged(screenOn);

                checkTopActivity2();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // nothing to do on user present
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen off resets unlock state: lock is disabled, the cached locked-app list is
                // dropped so it is read again, and ignored apps are cleared, so apps opened after
                // the screen turns back on are checked again.
                screenOn = false;

                LockedAppsHelper.lockCheckPending = false;

                try {
                    AppLockManager.getDataManager()
                            .setLockEnabled(false);
                } catch (Exception e) {
                    // ignore
                }

                if (DEBUG) {
                    Log.i("AppLockService", "Receive screen off");
                }

                LockedAppsStore.cachedLockedApps = null;
                try {
                    AppLockManager.getDataManager()
                            .clearIgnoredApps();
                } catch (Exception e) {
                }

                // clear state
                final String key = "key_relock_time";
                // Counts screen-offs up to three. While the stored count is below 3,
                // "key_relock_has_to" is written false and the count is raised; for example, a
                // stored 2 writes false and stores 3, and from then on screen-off leaves both keys
                // alone.
                int times = AppLockPrefs.getInt(context, key, 0);
                if (times < 3) {
                    AppLockPrefs.putBoolean(context, "key_relock_has_to", false);
                    times++;
                    AppLockPrefs.putInteger(context, key, Integer.valueOf(times));
                }

                TopPackageCallbackManager.getInstance(appContext)
                        .onScreenStateChanged(screenOn);

                // Monitoring stops while the screen is off and is restarted by checkTopActivity2
                // when ACTION_SCREEN_ON arrives.
                TopPackageWatcher.getInstance(appContext)
                        .stopMonitoring();
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // The package name is the scheme-specific part of the package: URI in the
                // broadcast data.
                String packageName = intent.getData()
                        .getEncodedSchemeSpecificPart();
                // EXTRA_REPLACING is true while an app is being updated, so an updated app stays
                // on the lock list and only a real uninstall removes it.
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (!replacing) {
                    if (DEBUG) {
                        Log.v("AppLockService", "remove package " + packageName);
                    }
                    // remove the uninstalled APP from the lock list
                    LockedAppsPrefs.removeLockedAppPersistently(appContext, packageName);
                }

            } else if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
                /** 背景改变后需要更新模糊背景 */
                BlurredWallpaper wallpaperBlurred = BlurredWallpaper.getInstance(getApplicationContext());
                // Recomputes the blurred wallpaper and stores it on the shared singleton, so later
                // lock screens use the new background.
                wallpaperBlurred.bitmap = BlurUtils.blur(wallpaperBlurred.getBlurredWallpaper());

            } else if ("com.sellelia.aar.applock.ACTION_CHANGE_LOCK".equals(action)) {
                checkTopActivity2();
            } else if ("usagestats_activate".equals(action)) {
                checkTopActivity2();
            }
        }
    };

    /**
     * Starts or restarts top-window monitoring, but only when floating windows may be shown;
     * otherwise it only logs. Calling it repeatedly is allowed, because the thread and handler are
     * reused.
     */
    private void checkTopActivity2() {
        if (DEBUG) {
            Log.d("AppLockService", "checkTopActivity()");
        }

        if (AppDialogs.getInstance()
                .canShowFloatWindow()) {// 控制监听App开关
            StatisticsManager.reportDaily(getApplicationContext());
            final TopPackageWatcher watcher = TopPackageWatcher.getInstance(appContext);
            if (TopPackageWatcher.debug) {
                Log.v("TopPackageWatcher", "start monitor window");
            }

            // The monitor thread and its handler are created lazily on the first call and reused
            // after that, so repeated calls only resend the start message.
            if (watcher.handlerThread == null) {
                watcher.handlerThread = new HandlerThread("app-monitor");
                watcher.handlerThread.start();
            }

            if (watcher.handler == null) {
                watcher.handler = new WatcherHandler(watcher, watcher.handlerThread.getLooper());
            }
            // start monitoring the top window
            watcher.handler.sendEmptyMessage(102);

            // setPackage limits this broadcast to receivers in this app's own package.
            Intent keepAliveIntent = new Intent("ACTION_START_KEEPALVE_SERVICE");
            keepAliveIntent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(keepAliveIntent);
        } else if (DEBUG) {
            Log.v("AppLockService", "should not monitor window");
        }
    }

    @Override
    public final void onTopComponentChanged(ComponentName component) {
        // A null component carries no package and is ignored.
        if (component == null) {
            return;
        }

        final String topPackageName = component.getPackageName();
        if (DEBUG) {
            Log.v("AppLockService", "topPackageName= " + topPackageName);
        }

        // Without usage access the method returns early, so no lock is issued, lastPackageName is
        // not updated, and the validation state is left as it was.
        if (!UsageAccessHelper.isUsageAccessSatisfied(appContext)) {
            return;
        }

        // update the password validation state of this app
        ProtectedActivityWatcher.onComponentChanged(appContext, component);

        // pendingVerify is a one-shot flag: it is cleared on the next change whether or not the
        // top app is locked.
        if (pendingVerify) {
            if (LockedAppsHelper.isAppLocked(getApplicationContext(), topPackageName)) {
                relockPending = true;
            }
            pendingVerify = false;
        }

        // The check uses lastPackageName, the app that was in front before this change, not the
        // new one; the package put in the message is not read by the handler.
        if (relockPending && LockedAppsHelper.shouldLock(getApplicationContext(), lastPackageName)) {
            relockPending = false;

            Message msg = lockHandler.obtainMessage();
            msg.what = MSG_LOCK_CHANGED;
            msg.obj = topPackageName;
            lockHandler.sendMessage(msg);
        }

        // Locking has two outcomes: a locked package posts MSG_LOCK_EVENT, and any other package
        // may be a launcher arrival that resets lock flags and prepares ads.
        if (LockedAppsHelper.shouldLock(getApplicationContext(), topPackageName)) {
            if (DEBUG) {
                Log.v("AppLockService", topPackageName + " should  be locked ");
            }
            // clear pending lock events before posting the new one
            lockHandler.removeMessages(MSG_LOCK_EVENT);
            Message msg = lockHandler.obtainMessage();
            msg.what = MSG_LOCK_EVENT;
            msg.obj = topPackageName;
            lockHandler.sendMessage(msg);

        } else {
            if (DEBUG) {
                Log.v("AppLockService", topPackageName + " should not be locked ");
            }
            // un-locked state
            if (PackageUtils.isLauncherPackage(appContext, topPackageName)) {
                // Reaching the launcher re-enables lock checks and records which package is the
                // launcher.
                LockedAppsHelper.skipLockCheck = false;
                LockedAppsHelper.launcherPackage = topPackageName;
                if (adPending) {
                    if (DEBUG) {
                        Log.i("AppLockService", "#prepareAd be called");
                    }
                    // Enable types 1 and 3 use the fore loader, type 2 uses the after loader, and
                    // any other value prepares nothing.
                    final int type = InterstitialAdProp.getInstance(appContext).getEnableType();
                    switch (type) {
                        case 1:
                        case 3:
                            com.sellelia.aar.applock.ads.ForeInterAdLoader foreLoader = com.sellelia.aar.applock.ads.ForeInterAdLoader.getInstance(getApplicationContext());
                            if (com.sellelia.aar.applock.ads.ForeInterAdLoader.DEBUG)
                                Log.i("LockForeInterAdLoader", "#prepareSpareAdWhenExit needPrepareSpareAd = " + InterstitialAdProp.getInstance(foreLoader.context)
                                        .isSpareAdNeeded());
                            // A load is only started when the config reports that a spare ad is
                            // needed and the enable type still allows fore ads.
                            if (InterstitialAdProp.getInstance(foreLoader.context)
                                    .isSpareAdNeeded()) {
                                final int type2 = InterstitialAdProp.getInstance(foreLoader.context)
                                        .getEnableType();
                                if (type2 == 1 || type2 == 3) {
                                    if (com.sellelia.aar.applock.ads.ForeInterAdLoader.DEBUG)
                                        Log.i("LockForeInterAdLoader", "#prepareSpareAdWhenExit #filterRequest()");
                                    foreLoader.loadAd();
                                }
                            }
                            break;
                        case 2:
                            com.sellelia.aar.applock.ads.AfterInterAdLoader afterLoader = com.sellelia.aar.applock.ads.AfterInterAdLoader.getInstance(getApplicationContext());
                            if (com.sellelia.aar.applock.ads.AfterInterAdLoader.DEBUG)
                                Log.i("LockAfterInterAdLoader", "#prepareSpareAdWhenExit needPrepareSpareAd = " + InterstitialAdProp.getInstance(afterLoader.context)
                                        .isSpareAdNeeded());
                            if (InterstitialAdProp.getInstance(afterLoader.context)
                                    .isSpareAdNeeded()) {
                                final int type2 = InterstitialAdProp.getInstance(afterLoader.context)
                                        .getEnableType();
                                if (type2 == 2 || type2 == 3) {
                                    if (com.sellelia.aar.applock.ads.AfterInterAdLoader.DEBUG)
                                        Log.i("LockAfterInterAdLoader", "#prepareSpareAdWhenExit #filterRequest()");
                                    // A new after-ad request is made only when no ready ad is
                                    // cached.
                                    if (com.sellelia.aar.applock.ads.AfterInterAdLoader.getReadyAd() == null) {
                                        final long timeSharedPre = com.sellelia.aar.applock.ads.PrefsWriter.getLong(afterLoader.context, "ap_key_last_load_ad_after_time");
                                        final long detal = InterstitialAdProp.getInstance(afterLoader.context)
                                                .getIntervalMillis();
                                        long currentTimeMillis = System.currentTimeMillis();
                                        boolean flag = false;
                                        // flag marks a load within the interval. Example: last
                                        // load at 1000 ms with an interval of 500 ms; at 1300 ms
                                        // the gap is 300, so flag is true and no request is made;
                                        // at 1600 ms the gap is 600 and a request may be made. A
                                        // current time earlier than the stored one also leaves
                                        // flag false.
                                        if (currentTimeMillis >= timeSharedPre && currentTimeMillis - timeSharedPre <= detal)
                                            flag = true;
                                        // request only when the last load is out of the interval and no ad is loading
                                        if (!flag && (afterLoader.interstitialAd == null || !afterLoader.interstitialAd.loading)) {
                                            final InterstitialAdProp prop = InterstitialAdProp.getInstance(afterLoader.context);
                                            final long timeout = prop.getWaitingMillis();
                                            final long zl_timeout_ms = prop.getTimeoutMillis();

                                            final boolean isRequestTypeOne = prop.isRequestTypeOne();
                                            final boolean isCheckFb = prop.isCheckFb();

                                            prop.getAfterSources();

                                            final String source;
                                            final boolean sharingEnabled = prop.isSharingEnabled();
                                            // Shared sources are used only when sharing is enabled
                                            // and the enable type is 3; otherwise the after
                                            // sources are used.
                                            if (sharingEnabled && prop.getEnableType() == 3) {// 如果是FORE_AFTER类型并且配置了共享的话使用共享的source
                                                source = prop.getSharingSources();
                                            } else {
                                                source = prop.getAfterSources();
                                            }

                                            // The placement gets the source and the per-load
                                            // timeout, while the config below gets the waiting
                                            // timeout, the preload and check flags, and the source
                                            // type and source from the same config.
                                            final org.galvalor.stark.interstitial.comb.InterstitialWrapper.Builder builder = new org.galvalor.stark.interstitial.comb.InterstitialWrapper.Builder()
                                                    .withPlacement(source, zl_timeout_ms);

                                            final org.galvalor.stark.interstitial.comb.InterstitialConfig.Builder settingsBuilder = new org.galvalor.stark.interstitial.comb.InterstitialConfig.Builder();
                                            settingsBuilder.timeoutMillis = timeout;
                                            settingsBuilder.autoPreload = isRequestTypeOne;
                                            settingsBuilder.checkApp = isCheckFb;
                                            builder.settings = settingsBuilder
                                                    .setSource(InterstitialAdProp.getInstance(afterLoader.context).getCcType(),
                                                            InterstitialAdProp.getInstance(afterLoader.context).getCcSource())
                                                    .build();

                                            org.galvalor.stark.interstitial.comb.InterstitialWrapper request_settings = builder.build();

                                            // The new loader is stored on afterLoader before
                                            // loading, so its loading flag blocks a duplicate
                                            // request while this one is running.
                                            afterLoader.interstitialAd = new org.galvalor.stark.interstitial.comb.InterstitialCombLoader(afterLoader.context,
                                                    request_settings, "M-AppLock-AfterInter-0032");
                                            afterLoader.interstitialAd.loadAd(new com.sellelia.aar.applock.ads.AfterInterAdCallback(afterLoader));
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }
                // Cleared on every launcher arrival, so at most one ad preparation follows each
                // arming of adPending.
                adPending = false;
            }
        }

        // Fires only on the move from system settings to another package, not while settings stays
        // in front.
        if ("com.android.settings".equals(lastPackageName) && !"com.android.settings".equals(topPackageName)) {
            AppLockSafeCalls.clearLocksSafely();
        }
        // Recorded last so that the relock and settings checks above see the previous package.
        lastPackageName = topPackageName;


    }

    /**
     * Message codes handled by LockMessageHandler; both are removed in onDestroy.
     */
    private static final int MSG_LOCK_EVENT = 2;

    private static final int MSG_LOCK_CHANGED = 3;

    /**
     * Runs on the NonUiLooper thread. Lock events are handled here directly, while relock requests
     * are passed to uiHandler on the main thread.
     */
    private final class LockMessageHandler extends Handler {

        public LockMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCK_EVENT:
                    final String tobeLockedPackageName = (String) msg.obj;
                    // The first lock of a package, or a lock of a different package than last
                    // time, records it in unlockedPackage and opens the splash; the same package
                    // again goes straight to the lock screen. Example: locked app A opens the
                    // splash, and A again shows the lock screen.
                    if (TextUtils.isEmpty(LockedAppsHelper.unlockedPackage) || !LockedAppsHelper.unlockedPackage.equals(tobeLockedPackageName)) {
                        LockedAppsHelper.unlockedPackage = tobeLockedPackageName;
                        LockedAppsHelper.launchSplash(getApplicationContext(), tobeLockedPackageName);
                    } else {
                        LockedAppsHelper.showLockScreen(getApplicationContext(), tobeLockedPackageName);
                    }
                    break;
                case MSG_LOCK_CHANGED:
                    // Only the message itself matters: uiHandler ignores its content and launches
                    // the back activity.
                    uiHandler.sendEmptyMessage(0);
                    break;
                default:
                    break;
            }
        }

    }
}
