/*
 * Sets up the app's SDKs, analytics hooks and background features whenever one of its processes
 * starts. attachBaseContext installs early hooks: the binder provider, the clean listener, the app
 * lock callback, analytics, and the PlanetNeptune attach. onCreate does nothing in the crash
 * reporter's own process. In every other process it configures crash reporting, ads, analytics and
 * scene reporting, then branches on the process name. The ".monitor" process sets up the guru
 * client, app lock defaults, float window prefs, the uninstall cleaner and the locker. The process
 * named exactly after the package starts the daemon SDK and installs the binder. Every process
 * then finishes with the ship setup for charging, screen, app exit and call show.
 */
package com.renrenor.tools.booster.app;

import app.tracking.ActivityTracker;
import app.tracking.AnalyticsManager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.android.commonlib.config.CommonLibConfig;
import com.android.commonlib.config.monitor.CleanMonitor;
import com.android.commonlib.util.LockScreenUtils;
import com.bridge.applock.impl.AppLockCallback;
import com.config.AnalyticsConfig;
import com.flame.config.LachesisLogger;
import com.flame.config.XalConfig;
import com.flame.config.XalDownloadConfig;
import com.saturn.config.SaturnConfigProvider;
import com.sellelia.aar.applock.AppDialogs;
import com.sellelia.aar.applock.e.CallbackHolder;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.track.StatisticsFactory;
import com.sellelia.aar.applock.usage.UsageAccessHelper;
import com.sellelia.aar.applock.utils.PasswordResetUtils;
import com.sellelia.aar.applock.utils.ProxyStateUtils;
import com.dynamic.config.cloud.CloudConfig;
import com.facebook.FacebookSdk;
import com.h.provider.ProviderInjector;
import com.lachesis.common.AlexListener;
import com.lachesis.common.DaemonParam;
import com.lachesis.daemon.LachesisDaemonSDK;
import com.lachesis.model.AccountLachesisDaemon;
import com.lachesis.module.jobscheduler.daemon.JobSchedulerDaemon;
import com.libscene.userscene.SceneService;
import com.libscene.userscene.feature.SceneFeature;
import com.libscene.userscene.report.UserSceneReporter;
import com.market.ads.client.impl.AdClientProvider;
import com.lormetor.uninstall.CleanerManager;
import com.lormetor.uninstall.config.UninstallConfig;
import com.module.app.exit.clean.ExitCleanManager;
import com.miralor.NoxConfig;
import com.miralor.NoxSdk;
import com.renrenor.base.prefs.BillingState;
import com.renrenor.global.utils.AppExecutors;
import com.renrenor.global.utils.RemoteConfig;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.state.GlobalState;
import com.renrenor.launcher.config.AlexConfig;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.StatusReporter;
import com.renrenor.launcher.stats.event.BoosterAnalytics;
import com.renrenor.launcher.stats.event.Counter;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.callstate.CallStateMonitor;
import com.renrenor.tools.booster.common.BoosterUiController;
import com.renrenor.tools.booster.common.FloatWindowSettings;
import com.renrenor.tools.booster.guru.BoosterConfig;
import com.renrenor.tools.booster.guru.BoosterGuruLibOperator;
import com.renrenor.tools.booster.guru.GuruLibOperatorConfig;
import com.renrenor.tools.booster.guru.UpgradeResConfig;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.service.MainService;
import com.renrenor.tools.booster.ui.BoostFloatService;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.BridgeLauncher;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.renrenor.tools.booster.ui.SettingActivity;
import com.renrenor.tools.booster.ui.UiContextHolder;
import com.renrenor.tools.booster.ui.splash.IntroActivity;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.analytics.track.AnalyticsTracker;
import com.obvabex.analytics.track.AppLockController;
import com.obvabex.analytics.track.LauncherTracker;
import com.dorvotix.rx.Rx;
import com.selritec.cache.support.CleanModuleBridge;
import com.selritec.cache.support.RubbishCleanResultActivity;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.shell.ads.ship.AppExitCallback;
import com.shell.ads.ship.CallShowCallback;
import com.shell.ads.ship.ChargingCallback;
import com.shell.ads.ship.ModelCallback;
import com.shell.ads.ship.ScreenCallback;
import com.shell.ads.ship.UninstallCallback;
import com.stark.analytics.StarkAnalytics;
import com.titan.binder.mgr.BinderManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.alex.analytics.AlexHooks;
import org.alex.analytics.LimitConfig;
import org.alex.analytics.biz.event.module.ModuleReporter;
import org.anticheater.AntiCheatDelegate;
import org.anticheater.AntiCheater;
import org.calnelix.zurich.AdIdConnection;
import org.calnelix.zurich.ZurichManager;
import org.welberia.appexit.core.AppExit;
import org.welberia.appexit.monitor.AppExitMonitor;
import org.welberia.callshow.CallShowManager;
import org.guru.GuruManager;
import org.guru.data.GuruTracker;
import org.zalronor.crash.CrashConfig;
import org.zalronor.crash.CrashEventListener;
import org.zalronor.crash.CrashReporter;
import org.homeplanet.config.PlanetInfo;
import org.interlaken.common.utils.ClientInfo;
import org.interlaken.common.utils.PackageUtils;
import org.interlaken.common.utils.ProcessUtils;
import org.lausanne.Lausanne;
import org.lormetor.notify.NotifyAdManager;
import org.lormetor.notify.clean.config.NotifyCleanSettings;
import org.neptune.NeptuneParam;
import org.neptune.bean.ServerInfo;
import org.neptune.extention.PlanetNeptune;
import org.neptune.log.NeptuneLogger;
import org.galvalor.ads.AdConfig;
import org.galvalor.ads.AdPrefs;
import org.galvalor.ads.AdSettings;
import org.galvalor.core.SaturnCore;
import org.galvalor.config.ConfigProviderHolder;
import org.galvalor.sdk.action.OpenSettingsCallback;
import org.galvalor.sdk.batterylocker.config.BatteryLocker;
import org.galvalor.sdk.batterylocker.config.LockerConfig;
import org.galvalor.sdk.locker.LockerSettings;
import org.galvalor.sdk.report.ReportCallback;
import org.galvalor.ship.ShipCallbacks;
import org.galvalor.ship.ShipConfig;
import org.galvalor.splash.sdk.f.WakeCallback;
import org.galvalor.splash.sdk.shared.DismissCallback;
import org.galvalor.splash.sdk.shared.RequestParams;
import org.galvalor.splash.sdk.shared.SharedState;
import org.galvalor.stark.config.StarkConfig;
import org.galvalor.stark.config.StarkHolder;
import org.galvalor.stark.env.StarkInitializer;
import org.galvalor.stark.interstitial.track.Tracker;
import org.galvalor.stark.loader.AdLoader;
import org.galvalor.stark.report.Reporter;
import org.uma.UmaSdk;

public class BoosterApplication extends Application {
    /**
     * Static so that anonymous callbacks and other components can reach the context. It is null
     * until onCreate assigns it, and it is never set in the crash process.
     */
    public static Context appContext;
    /**
     * Filled from ProcessUtils.getProcessName() partway through onCreate. Everything after that
     * point uses it to decide which per-process branches run.
     */
    private String            processName;
    

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Seeded with the package name; the real process name is read later with
        // ProcessUtils.getProcessName().
        GlobalState.processName = base.getPackageName();
        // attachBaseContext runs before onCreate, so the binder provider, clean listener and app
        // lock callback registered here are already in place before any onCreate step or component
        // runs.
        BinderManager.setProvider(new ServiceBinderProvider(this));
        Rx.verify(base);
        CacheStatsHelper.setListener(new CleanModuleBridge(base));
        CallbackHolder.listener = new AppLockCallback(base);

        AnalyticsManager.install(this);
        PlanetNeptune.attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The whole setup is skipped in the crash reporter's own process. That process gets only
        // super.onCreate, so none of the static holders below are filled there.
        if (!CrashReporter.isCrashProcess()) {
            CrashReporter.init(this, new CrashConfig(this, getString(R.string.app_name),
                "2.0.5.1002", "bladeclean") {
                @Override
                protected String getServerHost() {
                    // Picks between two configured hosts by the parity of the current time. An
                    // even millisecond count gives 0 + 1, reading "crash.host1"; an odd one reads
                    // "crash.host2". Successive calls can therefore land on different hosts.
                    return RemoteConfig.getInstance(appContext).getString("crash.host" + (System.currentTimeMillis()%2 + 1));
                }

                @Override
                protected CrashEventListener createEventListener() {
                    return new CrashEventListener() {
                        @Override
                        public void onEvent(int eventCode, String eventID, Bundle exts) {
                            // Routes crash reporter events into the booster's own tracker, so
                            // crash telemetry follows the same path as other tracker events.
                            BoosterAnalytics.logTrackerEvent(eventCode, eventID, exts);
                        }
                    };
                }

                @Override
                public String getClientId() {
                    return ClientInfo.getClientId(appContext, null);
                }

                @Override
                public String getDeviceId() {
                    return ClientInfo.getDeviceId(appContext);
                }
            });
            // BridgeLauncher keeps these activity and service classes in static fields. They must
            // be set before anything that launches through BridgeLauncher runs.
            BridgeLauncher.defaultActivity = BoostMainActivity.class;
            BridgeLauncher.restartActivity = HomeActivity.class;
            BridgeLauncher.cleanActivity = RubbishCleanResultActivity.class;
            BridgeLauncher.shortcutActivity = MainService.class;
            // appContext is assigned here. Every later step and callback that reads
            // BoosterApplication.appContext depends on this assignment having run first.
            UiContextHolder.init(appContext = getApplicationContext());
            UmaSdk.init(appContext);
            GlobalState.context = appContext;

            StarkInitializer.getInstance(getApplicationContext()).init();

            SaturnCore.init(getApplicationContext());

            // Bind the advertising id service when the Play Store is present
            AdIdConnection adIdConnection = ZurichManager.getInstance(appContext).adIdConnection;
            // The bind is attempted only when that package is installed. Any failure to bind is
            // swallowed, leaving the connection unbound.
            if (PackageUtils.isInstalled(adIdConnection.context, "com.android.vending")) {
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");
                try {
                    // Flag 1 is Context.BIND_AUTO_CREATE, so the system creates the advertising id
                    // service if it is not already running while the connection stays bound.
                    adIdConnection.context.getApplicationContext().bindService(intent, adIdConnection, 1);
                } catch (Exception ignored) {
                }
            }

            if (appContext != null) {
                try {
                    Rx.verify(appContext);
                } catch (Throwable ignored) {
                    ;
                }
            }

            try {
                // Loading AsyncTask here forces its static initialisation on this thread. The
                // Throwable is ignored, so the rest of setup continues either way.
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignored) {
                ;
            }

            AdConfig.Builder builder = new AdConfig.Builder();
            builder.clientProvider = AdClientProvider.create(appContext);
            // The ad config is built once and published through AdSettings' static fields,
            // together with the context, for the ad code to read.
            AdConfig config = new AdConfig(builder, (byte) 0);
            AdSettings.context = appContext;
            AdSettings.config = config;
            // A stored value of 0 means no first-run time is recorded yet. The current time is
            // then written under the same key into the "starkconfig_prefs" file, with mode 0
            // (private). Once written, the value is not overwritten on later starts.
            if (AdPrefs.getLong(appContext, "pref_newuser_init_time") == 0L) {
                long now = System.currentTimeMillis();
                SharedPreferences.Editor editor = appContext.getSharedPreferences("starkconfig_prefs", 0).edit();
                editor.putLong("pref_newuser_init_time", now);
                editor.apply();
            }

            boolean enabled = AlexConfig.isAlexEnabled(appContext);
            ActivityTracker.addWhitelist(HomeActivity.class, BoostMainActivity.class);
            LimitConfig limit = LimitConfig.ENABLE_ALEX;
            boolean older = limit.enabled;
            // The alex switch is passed as 1 or 0 from AlexConfig before AnalyticsManager.init
            // runs, so init sees the chosen limit.
            AnalyticsManager.setConfig(limit, enabled ? 1 : 0);
            AnalyticsManager.init(this, AnalyticsConfig.class);

            // Every string added below is "1" or "0", except temperature_unit. The analytics
            // manager calls this provider to attach the current feature state to its events.
            AnalyticsManager.registerOrQueue(new AlexHooks.ExtrasProvider() {
                @Override
                public void fillExtras(Bundle ext) {
                    Context appContext = getApplicationContext();
                    // The usage stats flag is added only when UsageAccessHelper reports Lollipop
                    // or later. On older systems the key is absent rather than "0".
                    if (UsageAccessHelper.isLollipopOrLater()) {
                        if (UsageAccessHelper.hasUsageAccess(appContext)) {
                            ext.putString("android.permission.PACKAGE_USAGE_STATS", "1");
                        } else {
                            ext.putString("android.permission.PACKAGE_USAGE_STATS", "0");
                        }
                    }
                    // The ROOT flag is always reported as "0".
                    ext.putString("ROOT", "0");
                    boolean isAccessibilityServiceEnabled = AccessibilityUtils.isAccessibilitySupported()
                            && AccessibilityUtils.isAccessibilityServiceEnabled(appContext);
                    ext.putString("android.permission.BIND_ACCESSIBILITY_SERVICE", isAccessibilityServiceEnabled ? "1" : "0");
                    // A missing notification preference counts as enabled, because of the default
                    // of true.
                    boolean isNotificationOpen = SharedPrefsUtils.getBoolean(appContext, "sp_key_is_open_notification", true);
                    ext.putString("notification_enable", isNotificationOpen ? "1" : "0");
                    // show_on_desktop_only is reported only when the bubble is enabled. With the
                    // bubble off, only bubble_enable "0" is sent.
                    if (FloatWindowSettings.isFloatWindowEnabled(appContext)) {
                        ext.putString("bubble_enable", "1");
                        if (FloatWindowSettings.isShowInDesktop(appContext)) {
                            ext.putString("show_on_desktop_only", "1");
                        } else {
                            ext.putString("show_on_desktop_only", "0");
                        }
                    } else {
                        ext.putString("bubble_enable", "0");
                    }
                    boolean isProxyEnabled = ProxyStateUtils.isProxyEnabled(appContext);
                    ext.putString("applock_enable", isProxyEnabled ? "1" : "0");
                    int temperaturePreference = BillingState.getTemperatureUnit(appContext);
                    // Only the stored value 1 maps to "°C_s". Every other value, including any
                    // unexpected one, reports "°F_s".
                    if (temperaturePreference == 1) {
                        ext.putString("temperature_unit", "°C_s");
                    } else {
                        ext.putString("temperature_unit", "°F_s");
                    }
                    boolean isLockScreenPasswordSet = LockScreenUtils.isLockScreenSet(appContext);
                    ext.putString("system_screen_lock_set", isLockScreenPasswordSet ? "1" : "0");
                    // fingerprint_enrolled is added only when hardware is detected, so devices
                    // without a sensor send fingerprint_supported "0" and no enrolled key.
                    if (FingerprintManagerCompat.from(appContext).isHardwareDetected()) {
                        ext.putString("fingerprint_supported", "1");
                        boolean isFingerPrintPasswordSet = FingerprintManagerCompat.from(appContext).hasEnrolledFingerprints();
                        ext.putString("fingerprint_enrolled", isFingerPrintPasswordSet ? "1" : "0");
                    } else {
                        ext.putString("fingerprint_supported", "0");
                    }
                    boolean smartLockerOpen = LockerSettings.getInstance(appContext).isEnabled();
                    ext.putString("smart_locker", (smartLockerOpen) ? "1" : "0");
                    boolean callshowOpen = CallShowManager.isEnabled(appContext);
                    ext.putString("call_reminder", (callshowOpen) ? "1" : "0");
                    boolean quickCleanOpen = ExitCleanManager.isEnabled(appContext);
                    ext.putString("quit_clean", (quickCleanOpen) ? "1" : "0");
                    boolean appCleanOpen = CleanerManager.isEnabled(appContext);
                    ext.putString("app_junk_clear", (appCleanOpen) ? "1" : "0");
                    boolean exitBackOpen = AppExitMonitor.getInstance(appContext).isEnabled();
                    ext.putString("app_quit", (exitBackOpen) ? "1" : "0");
                    boolean notiAdOpen = NotifyAdManager.getInstance(appContext).isEnabled();
                    ext.putString("noti_ad", (notiAdOpen) ? "1" : "0");
                    boolean notiCleanOpen = NotifyCleanSettings.getInstance(appContext).isEnabled();
                    ext.putString("noti_clean", (notiCleanOpen) ? "1" : "0");
                }
            });
            // Both ad listeners forward events the same way: events with a code go to
            // StarkAnalytics.log, and bundle-only events go to StarkAnalytics.logEvent.
            Reporter.setListener(new Reporter.Listener() {
                @Override
                public void onEventCode(int eventCode, Bundle ext) {
                    StarkAnalytics.log(eventCode, ext);
                }

                @Override
                public void onEvent(Bundle ext) {
                    StarkAnalytics.logEvent(ext);
                }
            });
            Tracker.setListener(new Tracker.TrackListener() {
                @Override
                public void onEvent(int eventCode, Bundle ext) {
                    StarkAnalytics.log(eventCode, ext);
                }

                @Override
                public void onSessionEvent(Bundle ext) {
                    StarkAnalytics.logEvent(ext);
                }
            });

            Context context2 = BoosterApplication.appContext;
            boolean hasSeenSplash = IntroActivity.isSplashShown(getApplicationContext());
            // Counter.count sums the three cloud switches, each defaulting to 1. With values 1, 0
            // and 1 the count is 2, so the scene service starts with only app usage and app list
            // reporting enabled. If the splash was never shown, no switch is read, the count stays
            // 0 and the service is not started.
            Counter.count = 0;
            if(hasSeenSplash) {
                int enableAppUsageInfoReport = CloudConfig.getInt(context2, "user_scene_report.prop", "app_usage_info", 1);
                Counter.count = Counter.count + enableAppUsageInfoReport;
                // The hasSeenSplash term is always true inside this block. Each feature is
                // therefore enabled exactly when its cloud value is 1.
                SceneService.setFeatureEnabled(context2, SceneFeature.FEATURE_APP_USAGE_INFO_REPORT, hasSeenSplash && enableAppUsageInfoReport == 1);

                int enableBaseInfoReport = CloudConfig.getInt(context2, "user_scene_report.prop", "base_info", 1);
                Counter.count = Counter.count + enableBaseInfoReport;
                SceneService.setFeatureEnabled(context2, SceneFeature.FEATURE_BASE_INFO_REPORT, hasSeenSplash && enableBaseInfoReport == 1);

                int enableAppListReport = CloudConfig.getInt(context2, "user_scene_report.prop", "installed_app_list", 1);
                Counter.count = Counter.count + enableAppListReport;
                SceneService.setFeatureEnabled(context2, SceneFeature.FEATURE_INSTALLED_APP_LIST_REPORT, hasSeenSplash && enableAppListReport == 1);
            }
            // The service starts if any switch value is positive. A cloud value above 1 counts
            // toward starting it but does not enable its own feature.
            if(Counter.count > 0) {
                SceneService.start(context2);
                SceneService.setReporterClass(context2, UserSceneReporter.class);
            }

            ConfigProviderHolder.provider = new SaturnConfigProvider();
            // This parameter object configures PlanetNeptune: module events are logged through
            // ModuleReporter, and server hosts and paths come from getServerInfo. It is handed
            // over only at PlanetNeptune.init, after the modules are registered.
            NeptuneParam providerParam = new NeptuneParam("com.blade.clean.monitor"){
                @Override
                protected NeptuneLogger createLogger() {
                    return new NeptuneLogger() {
                        @Override
                        public void log(int eventCode, String eventID, Bundle exts) {
                            ModuleReporter.create(eventID, 0, false).report(eventCode, exts);
                        }
                    };
                }

                @Override
                public ServerInfo getServerInfo() {
                    return new ServerInfo(
                        "http://r.service.example",
                        "http://u.service.example",
                        "/v1/r/ra",
                        "/v2/c/u",
                        "/v2/f/u");
                }

                @Override
                public String getVersionName() {
                    // This version literal is repeated in the crash config. Nothing ties the two
                    // together, so a version change has to edit both.
                    return "2.0.5.1002";
                }
            };

            // The delegate is installed before the Neptune modules are registered and initialised.
            AntiCheater.setShumengDelegate(new ShumengDelegate());
            // These module names are registered before PlanetNeptune.init is called with
            // providerParam.
            PlanetNeptune.registerModules(Arrays.asList(
                    "NotifyClean",
                    "Trade_NotifyAds",
                    "Trade_CallShow",
                    "Trade_AppExit",
                    "Trade_Locker_WM",
                    "Trade_NotifyBox",
                    "Trade_App_Lock",
                    "Trade_Splash",
                    "Trade_BackFull",
                    "Trade_Exit_Clean",
                    "Trade_Shuffle",
                    "Trade_CleanAppV1",
                    "Trade_Uninstall",
                    "trade_recommend",
                    "trade_Inters",
                    "Trade_SkConfig",
                    "trade_score",
                    "g_trade_one_tap_clean",
                    "g_trade_cleaner_app_v3"
            ));
            PlanetNeptune.init(this, providerParam);

            NoxSdk.init(this, new NoxConfig() {
                @Override
                public long getExpireMillis() {
                    // The configured interval is in seconds and defaults to four hours. Four hours
                    // is 14,400 seconds, which this method returns as 14,400,000 milliseconds.
                    long value = XalDownloadConfig.getInstance(appContext).getLong("xal.download.dialog.popup.min.interval.in.s", TimeUnit.HOURS.toSeconds(4));
                    return value * 1000L;
                }

                @Override
                public boolean shouldInit(Context context) {
                    // Nox initialises only after the splash has been shown, and only in the
                    // process whose name equals the package name.
                    return IntroActivity.isSplashShown(context) && ProcessUtils.getProcessName().equals(context.getPackageName());
                }
            });

            CommonLibConfig commonLibConfig = CommonLibConfig.getInstance(appContext);
            // The common library shares the app's common executor instead of creating its own
            // threads.
            commonLibConfig.executor = AppExecutors.commonExecutor;
            StatsManager.setListener(new StatusReporter());

            // Make AsyncTask run on the thread pool by default and drop the oldest task when it is full
            try {
                // setDefaultExecutor is not public API, so it is reached by reflection. If the
                // method is missing or access is refused, the exception is swallowed and AsyncTask
                // keeps its default executor.
                Method method = AsyncTask.class.getDeclaredMethod("setDefaultExecutor", Executor.class);
                method.setAccessible(true);
                method.invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);

                if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR)
                            .setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            } catch (Exception e) {}

            StatisticsFactory.StatisticsConfig config2 = StatisticsFactory.StatisticsConfig.getInstance();
            config2.classRef = HomeActivity.class;
            config2.providerClass = LauncherTracker.class;
            config2.loggerClass = AnalyticsTracker.class;
            // The statistics factory is built from the shared config singleton, after the
            // activity, provider and logger classes have been set on it.
            StatisticsFactory.instance = new StatisticsFactory(getApplicationContext(), config2, (byte) 0);
            AppDialogs.setController(new AppLockController(getApplicationContext()));

            processName = ProcessUtils.getProcessName();
            // Facebook is initialised in every process except ":taskconsumer". An empty or null
            // process name also counts as "not taskconsumer" and initialises it.
            if (TextUtils.isEmpty(processName) || !processName.equals(appContext.getPackageName() + ":taskconsumer")) {
                FacebookSdk.sdkInitialize(appContext);
                FacebookSdk.setExecutor(AppExecutors.sdkExecutor);
            }
            
            CoreServiceStarter.startCoreService(this);

            CallStateMonitor callStateMonitor = CallStateMonitor.getInstance(this);
            ((TelephonyManager) callStateMonitor.context.getSystemService("phone")).listen(callStateMonitor.listener, 32);
            // The guru setup runs only in the ".monitor" process.
            if (processName != null && (getPackageName() + ".monitor").equals(processName)) {
                boolean guruClientIdChanged = false;
                String clientId = ClientInfo.getClientId(this, "");
                if (!TextUtils.isEmpty(clientId)) {
                    // This is a one-time migration guarded by a persisted flag. If a client id
                    // exists and the flag is 0, the id is cleared, the flag is set to 1, and the
                    // guru operator is told to update its id after init. If no client id exists,
                    // only the flag is set. From then on this branch does nothing.
                    if (SharedPrefsUtils.getInt(this, "sp_key_use_new_client_id", 0) == 0) {
                        ClientInfo.setClientId(this, "");
                        guruClientIdChanged = true;
                        SharedPrefsUtils.putInt(this, "sp_key_use_new_client_id", 1);
                    }
                } else {
                    if (SharedPrefsUtils.getInt(this, "sp_key_use_new_client_id", 0) == 0) {
                        SharedPrefsUtils.putInt(this, "sp_key_use_new_client_id", 1);
                    }
                }
                GuruManager.setConfig(new BoosterConfig(this).create());
                BoosterGuruLibOperator tmp = new BoosterGuruLibOperator(this,
                        new GuruLibOperatorConfig(this), new UpgradeResConfig(this));
                GuruManager guruManager = GuruManager.getInstance();
                // The new operator is installed only if none is present yet. tmp.init() runs
                // either way, and the client id update goes to whichever operator is installed.
                if (guruManager.operator == null) {
                    guruManager.operator = tmp;
                }
                tmp.init();
                if(guruClientIdChanged){
                    GuruManager.getInstance().operator.updateClientId(null);
                }
                // The guru tracker is called with "a" on every start of this process.
                GuruTracker.track("a" ,this);
            }
            if (!TextUtils.isEmpty(processName) && processName.equals(appContext.getPackageName() + ".monitor")) {
                CommonLibConfig config3 = CommonLibConfig.getInstance(appContext);
                if (config3.processMonitor != null) {
                    // In the monitor process the process and clean monitors are switched off, and
                    // the clean monitor's listener is dropped. GlobalState is marked initialised
                    // only after BinderManager.reset.
                    config3.processMonitor.enabled = false;
                }
                if (config3.cleanMonitor != null) {
                    CleanMonitor cleanMonitor = config3.cleanMonitor;
                    if (cleanMonitor.task != null) {
                        cleanMonitor.task.active = false;
                    }
                    cleanMonitor.listener = null;
                }
                BinderManager.reset();
                GlobalState.initialized = true;

                // A one-time check guarded by a persisted flag. If a recovery email is saved, the
                // recovery type becomes the Google option. The check flag is set even when no
                // email is found, so the check never repeats.
                if (!AppLockPrefs.getBoolean(getApplicationContext(), "key_has_checked_for_google_acc", false)) {
                    if (!TextUtils.isEmpty(PasswordResetUtils.getSavedEmail(appContext))) {
                        AppLockPrefs.putString(getApplicationContext(), "key_recovery_type", "recovery_type_google");
                    }
                    AppLockPrefs.putBoolean(getApplicationContext(), "key_has_checked_for_google_acc", true);
                }
                // -1 is the marker for "never set", so a fresh install gets relock option 1. Any
                // stored non-negative value is kept.
                if (AppLockPrefs.getInt(appContext, "key_relock_options", -1) < 0) {
                    AppLockPrefs.putInteger(appContext, "key_relock_options", 1);
                }
                if (!AppLockPrefs.getBoolean(appContext, "key_new_a_l", false)) {
                    AppLockPrefs.putBoolean(appContext, "key_new_a_l", false);
                }
                BoostFloatService.start(this);
                boolean isNewUser = ClientInfo.isNewUser(appContext);
                if (!isNewUser) {
                    // Reading the same key with defaults true and false differs only when the key
                    // is absent. A stored value returns the same result both times, so the pair
                    // detects a missing key. For existing users before API 21, a missing desktop
                    // key is written as false.
                    if (Build.VERSION.SDK_INT < 21
                            && SharedPrefsUtils.getBoolean(appContext, "sp_key_is_show_in_desktop", true)
                            && !SharedPrefsUtils.getBoolean(appContext, "sp_key_is_show_in_desktop", false)) {
                        SharedPrefsUtils.putBoolean(appContext, "sp_key_is_show_in_desktop", false);
                    }
                    if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
                        // The same missing-key test as above. On API 21 and 22, an existing user's
                        // absent float window key is written as true.
                        if (SharedPrefsUtils.getBoolean(appContext, "sp_key_is_open_float_window", true)
                                && !SharedPrefsUtils.getBoolean(appContext, "sp_key_is_open_float_window", false)) {
                            SharedPrefsUtils.putBoolean(appContext, "sp_key_is_open_float_window", true);
                        }
                    }
                } else if (!SharedPrefsUtils.getBoolean(appContext, "sp_key_close_float_window_starting_79", false)) {
                    SharedPrefsUtils.putBoolean(appContext, "sp_key_close_float_window_starting_79", true);
                    SharedPrefsUtils.putBoolean(appContext, "sp_key_is_open_float_window", false);
                }
                UninstallConfig.Builder uninstallBuilder = new UninstallConfig.Builder();
                uninstallBuilder.callback = new UninstallCallback();
                // The uninstall cleaner is configured with its callback before init, through the
                // builder-based config.
                CleanerManager.init(getApplicationContext(),
                        new UninstallConfig(uninstallBuilder, (byte) 0));

                // The splash SDK reads request data lazily through these getters. Each call
                // fetches fresh values from PlanetInfo, Lausanne and ClientInfo rather than
                // caching them.
                SharedState.info = new RequestParams() {
                    @Override
                    public List<String> getEventUrls() {
                        return PlanetInfo.getEventUrls(appContext);
                    }

                    @Override
                    public String getAppId() {
                        return PlanetInfo.getAppId(appContext);
                    }

                    @Override
                    public String getChannel() {
                        return PlanetInfo.getChannel(appContext);
                    }

                    @Override
                    public byte[] getSignature() {
                        return Lausanne.getInstance().getSignatureHash();
                    }

                    @Override
                    public String getRegion() {
                        return ClientInfo.getClientId(appContext, "");
                    }
                };
                SharedState.callback = new DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context, not from an activity.
                        Intent intent = new Intent(appContext, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }
                };
                SharedState.store = new WakeCallback() {
                    @Override
                    public void onWake(Context context, int code) {
                        StatsManager.report(context, code);
                    }
                };

                LockerSettings lockerSettings = LockerSettings.getInstance(getApplicationContext());
                LockerConfig.Builder registry = new LockerConfig.Builder();
                registry.settingsCallback = new OpenSettingsCallback() {
                    @Override
                    public void onOpenSettings() {
                        // Like the dismiss callback, this starts an activity from a non-activity
                        // context, so it needs NEW_TASK.
                        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                };
                registry.reportCallback = new ReportCallback() {
                    @Override
                    public void report(Context context, int eventCode) {
                        StatsManager.report(context, eventCode);
                    }
                };
                // The locker reuses the settings' context for the Stark, battery locker and Uma
                // setup. LockerConfig.instance is assigned before BatteryLocker.init runs.
                StarkInitializer.getInstance(lockerSettings.context).init();
                LockerConfig.instance = new LockerConfig(registry, (byte) 0);
                BatteryLocker.init(lockerSettings.context);
                UmaSdk.init(lockerSettings.context);
            }

            // The daemon SDK and binder install run only in the process named exactly after the
            // package.
            if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
                LachesisDaemonSDK.setAlexListener(new AlexListener() {
                    @Override
                    public void log(int eventCode, Bundle exts) {
                        LachesisLogger.log(eventCode, exts);
                    }
                });
                // Daemon logging is on only when the cloud value "xal.lachesis.enable" is exactly
                // 1. With the default of 0, logging stays off.
                LachesisDaemonSDK.setLogEnabled(XalConfig.getInstance(appContext).getInt("xal.lachesis.enable", 0) == 1);
                List<DaemonParam> daemonParams = new ArrayList<>();
                JobSchedulerDaemon.ParamBuilder jobBuilder = new JobSchedulerDaemon.ParamBuilder();
                // Both daemon params name CoreService: the JobScheduler daemon through
                // DAEMON_SERVICES, and the account daemon as its keep-live service.
                String[] services = {CoreService.class.getName()};
                jobBuilder.putObject(JobSchedulerDaemon.DAEMON_SERVICES, services);
                daemonParams.add(jobBuilder.build());
                daemonParams.add(new AccountLachesisDaemon.Builder().setKeepLiveServices(CoreService.class.getName()).build());
                LachesisDaemonSDK.startLachesisDaemon(this, daemonParams.toArray(new DaemonParam[0]));
                try {
                    // If the binder install or the listener setup throws, event 806 is reported
                    // and the remaining steps in this block are skipped. ProviderInjector.injected
                    // is then not set.
                    BinderManager.install(appContext);
                    ProviderInjector.injected = true;
                    BoosterUiController.setListener(getApplicationContext(), new BoosterUiController.Listener() {
                        @Override
                        public void setActive(boolean active) {
                            // The UI-active state is kept in shared prefs under "sp_key_is_in_ui",
                            // so isInUi can read it through any context.
                            SharedPrefsUtils.putBoolean(BoosterApplication.this.getApplicationContext(), "sp_key_is_in_ui", active);
                        }

                        @Override
                        public boolean isActive() {
                            return BoosterApplication.isInUi(BoosterApplication.this.getApplicationContext());
                        }
                    });
                } catch (Exception e) {
                    StatsManager.report(appContext, 806);
                    e.printStackTrace();
                }
            }
            try {
                Context applicationContext = getApplicationContext();
                StarkConfig.Builder starkBuilder = new StarkConfig.Builder();
                starkBuilder.loader = new AdLoader();
                StarkHolder.config = new StarkConfig(starkBuilder);
                // The loader is read back from the published config. load runs only when the
                // config exposes one, and any exception during construction or loading is
                // swallowed.
                if (StarkHolder.config.settings.loader != null) {
                    StarkHolder.config.settings.loader.load(applicationContext.getApplicationContext());
                }
            } catch (Exception e) {
            }
            // These flags mirror the earlier name checks. They are stored on the ShipConfig
            // singleton, which the block below reads to decide what to register.
            boolean isMainProcess = !TextUtils.isEmpty(processName) && processName.equals(getPackageName());
            boolean isMonitorProcess = !TextUtils.isEmpty(processName) && processName.equals(getPackageName() + ".monitor");
            ShipConfig shipConfig = ShipConfig.getInstance(this);
            shipConfig.processName = processName;
            shipConfig.mainProcess = isMainProcess;
            shipConfig.monitorProcess = isMonitorProcess;

            // Charging, screen, app exit and call show are switched on in every process. The
            // matching callbacks are kept in ShipCallbacks for the init calls below to pick up.
            shipConfig.chargingEnabled = true;
            ChargingCallback chargingCallback = new ChargingCallback(appContext);
            ShipCallbacks chargingHolder = ShipCallbacks.getInstance();
            chargingHolder.chargingCallback = chargingCallback;

            shipConfig.screenEnabled = true;
            ScreenCallback screenCallback = new ScreenCallback();
            ShipCallbacks screenHolder = ShipCallbacks.getInstance();
            screenHolder.screenCallback = screenCallback;

            ModelCallback modelConfig = new ModelCallback();
            ShipCallbacks modelHolder = ShipCallbacks.getInstance();
            modelHolder.modelCallback = modelConfig;

            shipConfig.appExitEnabled = true;
            AppExitCallback callback = new AppExitCallback();
            ShipCallbacks exitHolder = ShipCallbacks.getInstance();
            exitHolder.appExitCallback = callback;

            AppExit.setUsageAccessNotification(appContext.getResources().getString(R.string.usage_access_notify_title),
                    appContext.getResources().getString(R.string.usage_access_notify_summary));
            shipConfig.callShowEnabled = true;
            CallShowCallback phoneCall = new CallShowCallback();
            ShipCallbacks callShowHolder = ShipCallbacks.getInstance();
            callShowHolder.callShowCallback = phoneCall;

            // Each ship feature is initialised in its own try block, so a failure in app exit does
            // not stop call show setup, and vice versa.
            if (ShipConfig.isEnabled()) {
                Context shipContext = ShipConfig.getContext();
                try {
                    if (shipConfig.appExitEnabled) {
                        AppExit.init(shipContext);
                        AppExit.setCallback(ShipCallbacks.getInstance().appExitCallback);
                    }
                } catch (Exception e2) {
                }
                // The screen on/off receiver is registered only in the monitor process, and only
                // if charging or screen is enabled. These broadcasts reach only receivers
                // registered at runtime, not manifest receivers.
                if (shipConfig.monitorProcess) {
                    try {
                        if (shipConfig.chargingEnabled || shipConfig.screenEnabled) {
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("android.intent.action.SCREEN_ON");
                            intentFilter.addAction("android.intent.action.SCREEN_OFF");
                            shipContext.registerReceiver(shipConfig.screenReceiver, intentFilter);
                        }
                    } catch (Exception e3) {
                    }
                }
                try {
                    if (shipConfig.callShowEnabled) {
                        CallShowManager.init(shipContext);
                        CallShowManager.callback = ShipCallbacks.getInstance().callShowCallback;
                    }
                } catch (Exception e4) {
                }
            }
            // These two lines run in every process that passes the crash check. In the monitor
            // process the float service start is requested a second time.
            CallShowManager.settingsActivity = SettingActivity.class;
            BoostFloatService.start(appContext);
        }
    }

    /**
     * Bridges the AntiCheater delegate to Main. initialize passes the default session with a null
     * third argument, and sendData forwards the session and business name unchanged.
     */
    private static final class ShumengDelegate extends AntiCheatDelegate {
        private ShumengDelegate() {
        }

        @Override
        public void sendData(String sessionId, String businessName) {
            Main.setData(sessionId, businessName);
        }

        @Override
        public void initialize(Context context, String defaultSession) {
            Main.go(context, defaultSession, null);
        }
    }

    public static boolean isInUi(Context context) {
        // Returns false when the UI-active flag has never been written.
        return SharedPrefsUtils.getBoolean(context, "sp_key_is_in_ui", false);
    }

    @Override
    public void startActivity(Intent intent) {
        // Exceptions from the one-argument launch are swallowed, so a failed start (for example,
        // no matching activity) does nothing. The two-argument version below lets them propagate.
        try {
            super.startActivity(intent);
        } catch (Exception ignored) {
            ;
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        try {
            if (!TextUtils.isEmpty(this.processName)) {
                boolean currentProcess = this.processName.equals(this.getPackageName());
            }
        } catch (Exception ignored) {
            ;
        }
    }
}
