/*
 * Long-running service that sets up background work when it is created: a worker thread, screen
 * and package-restart receivers, an upgrade listener, CPU temperature monitoring, a delayed
 * notification service and memory polling. Screen-on broadcasts drive most of the work: they
 * cancel file indexing, refresh cached junk data, check junk notifications and upgrade prompts,
 * and queue a usage-data upload on the shared executor. Screen-off schedules an index scan five
 * minutes later through controlHandler. onStartCommand handles upgrade download and install
 * actions and an external activation signal. onDestroy removes the listener and both receivers
 * that onCreate registered.
 */
package com.renrenor.tools.booster.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cloud.mine.config.CloudProperty;
import com.sellelia.aar.applock.utils.ProxyStateUtils;
import com.m.cputemp.CpuTempManager;
import com.m.cputemp.ICpuTemp;
import com.miralor.NoxSdk;
import com.renrenor.global.utils.BinderUtils;
import com.renrenor.global.utils.PackageUtils;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.behavior.BehaviorRecords;
import com.renrenor.tools.booster.common.FloatWindowSettings;
import com.renrenor.tools.booster.common.JsonUtils;
import com.renrenor.tools.booster.cpu.ui.NotificationUtil;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.guru.UpgradeCallback;
import com.renrenor.tools.booster.guru.UpgradeDialogHelper;
import com.renrenor.tools.booster.ui.BoostFloatService;
import com.obvabex.taskmanager.WhiteAppsManager;
import com.dorvotix.rx.Rx;
import com.selritec.cache.junk2.RubbishCache;
import com.selritec.cache.scanner.base.CleanSchedule;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.titan.binder.mgr.BinderServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.guru.GuruSdk;
import org.guru.core.UpgradeManager;
import org.guru.util.InstallUtils;
import org.guru.util.ToastUtils;
import org.interlaken.common.thread.ExecutorHolder;
import org.interlaken.common.utils.ConfigUtils;
import org.interlaken.common.utils.ProcessUtils;
import org.json.JSONObject;
import org.report.event.EventReporter;
import org.galvalor.sdk.batterylocker.config.BatteryLocker;
import org.galvalor.sdk.locker.LockerSettings;
import org.venus.Activator;

public class CoreService extends Service {
	/**
	 * Application context captured in onCreate; the receivers, handlers and executor tasks all
	 * read it.
	 */
	private Context appContext = null;
	/**
	 * Handler on the "long-task" HandlerThread started in onCreate, so anything posted to it runs
	 * off the main thread.
	 */
	private Handler workHandler = null;
	//cpu温度
	private ICpuTemp engine = null;
	/** 是否正在上报行为数据 */
    private boolean uploadRunning = false;

	/**
	 * Order matters here: appContext and guruListener are set before the receivers and the
	 * listener are registered, and workHandler exists before the delayed notification task is
	 * posted to it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		Rx.verify(getApplicationContext());
		appContext = getApplicationContext();
		// Returning here skips every later setup step, including the thread, the receivers and the
		// listener.
		if (appContext == null) {
			return;
		}
        guruListener = new UpgradeCallback(this);
        // Below API 18 the service is moved to the foreground with a bare Notification that has no
        // icon or text. Failures are ignored so the rest of onCreate still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                /**
                 * 设置 Service KEEP LIVE
                 */
                @SuppressWarnings("deprecation")
                Notification notification = new Notification();
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                // Notification.priority exists only from API 16, so it is set only above
                // ICE_CREAM_SANDWICH_MR1 (API 15).
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    notification.priority = Notification.PRIORITY_MAX;
                }

                startForeground(10874, notification);
            } catch (Exception ignored) {
            }
        }

        // 启动 WorkThread
        HandlerThread handlerThread = new HandlerThread("long-task");
        // The thread must be started before getLooper() so that the handler gets a live looper.
        handlerThread.start();
        workHandler = new ForegroundHandler(handlerThread.getLooper());

        getApplicationContext().getString(R.string.app_name);
        // 注册屏幕灭屏广播
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The screen actions and the keep-alive action both go to the same screenReceiver, which
        // tells them apart by action.
        registerReceiver(screenReceiver, intentFilter);
        // 注册保活
        IntentFilter intentFilter2 = new IntentFilter("ACTION_START_KEEPALVE_SERVICE");
        registerReceiver(screenReceiver, intentFilter2);
        // 监听应用被强行停止
        IntentFilter intentFilter3 = new IntentFilter(
                "android.intent.action.PACKAGE_RESTARTED");
        // PACKAGE_RESTARTED carries a package: URI, so the filter needs the package scheme or it
        // will never match.
        intentFilter3.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter3);

        //Bind GURU SDK
        GuruSdk.getInstance().controller.addListener(guruListener);
        // The CPU temperature engine is created once per service instance. An exception from
        // startMonitor is ignored and the engine reference is kept.
        if (engine == null) {
            engine = CpuTempManager.getRemoteService(getApplicationContext());
            try {
                engine.startMonitor();
            } catch (Exception ignored) {
            }
        }
        if (PackageUtils.hasForeignSignature(appContext)) {
            StatsManager.reportOnce(appContext, 10046);
        }

        Context context = getApplicationContext();
        // 测算installer以及versionCode
        int installerName = SharedPrefsUtils.getInt(context, "key_installername", -1);
        if (installerName <= 0) {
            try {
                PackageManager packageManager = context.getPackageManager();
                String installerPackageName = packageManager.getInstallerPackageName(context.getPackageName());
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // The event is reported and the key written only when package info is found. An
                // exception leaves the key unset, so the report is tried again on the next create.
                if (packageInfo != null) {
                    installerName = packageInfo.versionCode;
                    JSONObject behavior = new JSONObject();
                    JsonUtils.putSafely(behavior, "time", System.currentTimeMillis());
                    JsonUtils.putSafely(behavior, "version", packageInfo.versionCode);
                    JsonUtils.putSafely(behavior, "installer", installerPackageName);
                    EventReporter.getInstance(context).report("installeranme_and_version", behavior);
                    SharedPrefsUtils.putInt(context, "key_installername", installerName);
                }
            } catch (Exception ignored) {
            }
        }

        // 启动 Float Service
        BoostFloatService.start(this);

        // 常驻通知
        final long initDelayed;
        // Compares the current version code with the one saved the last time InnerService was
        // started. On the same version the task runs at once; otherwise, for example on first run
        // (stored -1) or after an upgrade, it waits 20 * 1000 = 20000 ms.
        final int currentVc = PackageUtils.getVersionCode(appContext, appContext.getPackageName());
        int storeVc = SharedPrefsUtils.getInt(appContext, "key_start_notify", -1);
        if (currentVc == storeVc) {
            initDelayed = 0;
        } else {
            initDelayed = 20 * 1000;
        }
        // Runs on the worker thread. InnerService is started and the version saved only when the
        // cloud value boost_promote_priority is non-zero. With the default 0 nothing starts, and
        // the next create waits the full delay again.
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int isFloatOn = CloudProperty.getInt(appContext, "config.prop",
                        "boost_promote_priority", 0);
                if (isFloatOn != 0) {
                    InnerService.start(CoreService.this);
                    SharedPrefsUtils.putInt(appContext, "key_start_notify", currentVc);
                }
            }
        }, initDelayed);

        // 启动间隔轮询
        MemoryMonitor.getInstance(appContext).startIntervalMonitor();
	}

	/**
	 * Processes messages on the worker thread. Only what == 4 is handled: it reconnects the binder
	 * service when BinderServiceManager reports that it is not alive.
	 */
	private final class ForegroundHandler extends Handler {
	    public ForegroundHandler(Looper looper) {
	        super(looper);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 4:
	                try {
	                    // Connection errors are swallowed; every screen-on sends message 4 again,
	                    // so the check repeats.
	                    if (!BinderServiceManager.isBinderAlive(appContext)) {
	                        BinderUtils.connect(appContext);
	                    }
	                } catch (Exception ignored) {
	                }
	                break;
	        }
	    }
	}

	/**
	 * Handler created while the service is constructed, so it runs on the main looper. It
	 * serializes scan control: 100 starts indexing in FileOperationService, 101 cancels it, and
	 * 102 reschedules 100.
	 */
	private Handler controlHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 100:/** 开始扫描 */
	            {
	                Intent scanIntent = new Intent(appContext, FileOperationService.class);
	                scanIntent.setAction("action_create_file_index");
	                try {
	                    appContext.startService(scanIntent);
	                } catch (Exception ignored) {

	                }
	                break;
	            }
	            case 101:/** 只要打开屏,立刻停止扫描文件系统 */
	            {
	                // Removing a pending 100 means that a screen-on within the five-minute delay
	                // stops the scan from ever starting, as well as cancelling one that is already
	                // running.
	                removeMessages(100);
	                Intent stopIntent = new Intent(appContext, FileOperationService.class);
	                stopIntent.setAction("action_cancel_file_index");
	                try {
	                    appContext.startService(stopIntent);
	                } catch (Exception ignored) {

	                }
	                break;
	            }
	            case 102:{
	                // 5分钟后开始扫描
	                removeMessages(100);
	                // 5 * 60 * 1000 = 300000 ms. Removing any earlier 100 first keeps exactly one
	                // scan pending when the screen goes off repeatedly.
	                sendEmptyMessageDelayed(100,5* 60 * 1000);
	                break;
	            }
	        }
	    }
	};
	/**
	 * 根据屏幕状态控制是否进行扫描
	 * @param isScreenOn
	 */
	final void setScreenOn(boolean isScreenOn){
	    // Screen on sends 101 so any scan stops, and asks for a junk-cache refresh only when
	    // RubbishCache already has a cache. Screen off sends 102, which delays the scan by five
	    // minutes.
	    if (isScreenOn){
	        controlHandler.obtainMessage(101).sendToTarget();
	        /** 打开屏的时候刷新缓存文件 */
	        if (RubbishCache.hasCache(appContext)){
        		Intent refreshCacheIntent = new Intent(appContext,FileOperationService.class);
                refreshCacheIntent.setAction("action_refresh_cache_data");
                try {
                    appContext.startService(refreshCacheIntent);
                } catch (Exception ignored) {
                }
            }
	    }else{
	        controlHandler.obtainMessage(102).sendToTarget();
	    }
	}

    /**
     * The activation check is a separate if, so it runs whichever upgrade branch matched.
     * START_STICKY asks the system to recreate the service after it is killed, and the recreated
     * call can arrive with a null intent, which the outer check handles.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.renrenor.tools.booster.CUGD".equals(action)) {
            	/** GURU*/
                NoxSdk.start(appContext);
            } else if ("action_broadcast_upd_dld".equals(action)) {
                /** GURU Download */
            	StatsManager.report(appContext, 10045);
                // If the upgrade APK is already downloaded it is installed. Otherwise a tip is
                // shown and one download task is queued; isDownloading is set before queuing so
                // that repeated requests do not start a second download.
                UpgradeManager guruCore = GuruSdk.getInstance().controller.upgradeManager;
                if (guruCore.upgradeInfo != null) {
                    if (guruCore.upgradeInfo.isApkReady()) {
                        InstallUtils.install(guruCore.context, guruCore.upgradeInfo);
                    } else {
                        ToastUtils.show(guruCore.context, guruCore.context.getString(guruCore.upgradeInfo.downloadingTip));
                        if (!guruCore.isDownloading) {
                            guruCore.isDownloading = true;
                            ExecutorHolder.get().execute(new UpgradeManager.DownloadTask(guruCore));
                        }
                    }
                }
            } else if ("action_broadcast_upd_del".equals(action)) {

                // The upgrade notification is shown only when an upgrade is known and its APK is
                // ready.
                if (GuruSdk.getInstance().controller.upgradeManager.upgradeInfo != null
                        && GuruSdk.getInstance().controller.upgradeManager.upgradeInfo.isApkReady()) {
                    UpgradeDialogHelper.showNotification(this, true);
                }

            }

            // 接收外部来的激活信号
            if ("com.guardian.security.pro.SND_ACTIVE".equals(action)) {
                activate(this);
            }
        }

        return Service.START_STICKY;
    }

    /**
     * A throwaway Activator decides whether activation is due. The actual work runs on a new
     * Activator on the shared executor, so main-thread callers such as screenReceiver are not
     * blocked. Any exception inside the task is swallowed.
     */
    public static void activate(final Context context) {
        Activator testActivator = new Activator(context);
        if (testActivator.shouldActivate()) {
            ExecutorHolder.get().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activator activator = new Activator(context);
                        String versionName = ConfigUtils.getString(context, "app_version");
                        String buildId = ConfigUtils.getString(context, "app_build");
                        // An empty app_version becomes "0", so with build "123" the client version
                        // reads "0.123".
                        versionName = TextUtils.isEmpty(versionName) ? "0" : versionName;
                        activator.clientVersionName = versionName + "." + buildId;
                        activator.productId = 560;
                        activator.isPad = 0;

                        SharedPreferences spref = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
                        Set<? extends Map.Entry<String, ?>> prefEntrySet = spref.getAll().entrySet();

                        prefEntrySet.size();
                        // Every entry in the stat_pref preferences becomes a key/value string
                        // pair, with values converted by String.valueOf. StatsManager.collectStats
                        // receives the list before it is given to the activator.
                        ArrayList<String[]> lbc = new ArrayList<String[]>();
                        for (Map.Entry<String, ?> entry : prefEntrySet) {
                            lbc.add(new String[]{entry.getKey(), String.valueOf(entry.getValue())});
                        }

                        StatsManager.collectStats(context, lbc);
                        activator.statDataList = lbc;
                        activator.doActivate();
                    } catch (Exception ignored) {

                    }
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Undoes what onCreate registered: the upgrade listener and both broadcast receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /** SDK UNBIND */
        GuruSdk.getInstance().controller.removeListener(guruListener);
        guruListener = null;
        /** 取消注册广播接收*/
        unregisterReceiver(screenReceiver);
        unregisterReceiver(packageReceiver);

    }

	// 屏幕开关广播
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
	    // Runs on the main thread for each registered action. The screen-on branch does most of
	    // the work, and hands the slow parts to the executor and the worker thread.
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent != null) {
	            final String action = intent.getAction();
	            final Context appCtx = context.getApplicationContext();

	            if (Intent.ACTION_SCREEN_ON.equals(action)) {
	                {
	                    setScreenOn(true);
	                    // Each screen-on asks FileOperationService to consider a path upload; that
	                    // service applies its own time and cloud checks.
	                    Intent scanIntent = new Intent(appCtx, FileOperationService.class);
	                    scanIntent.setAction("action_upload_file_index");
	                    try {
	                        appCtx.startService(scanIntent);
	                    } catch (Exception ignored) {
	                    }
	                    // With no stored time the value is -1, so interval is roughly the current
	                    // epoch milliseconds and exceeds the cooldown. interval <= 0 covers a
	                    // clock that was set back.
	                    long lastNotify = SharedPrefsUtils.getLong(appContext,
	                            "sp_key_last_junk_clean", -1);
	                    long interval = System.currentTimeMillis() - lastNotify;
	                    final long INTERVAL = CloudProperty.getLong(appCtx,
	                            "rubbish_module.prop", "rubbish_notification_cd",
	                            89400001L);
	                    // A notification and a stat are produced only when the cooldown has passed
	                    // and CleanSchedule says a clean is due. The time is stored first, so the
	                    // cooldown restarts even when notifications are turned off.
	                    if (interval > INTERVAL || interval <= 0) {
	                        if (CleanSchedule.isCleanDue(appCtx)) {
	                            SharedPrefsUtils.putLong(appContext,
	                                    "sp_key_last_junk_clean", System.currentTimeMillis());

	                            if (SharedPrefsUtils.getBoolean(appContext,
	                                    "sp_key_is_open_notification", true)) {
	                                showJunkNotification(appContext);
	                            }

	                            StatsManager.report(appContext, 10112, 1);
	                        }
	                    }

	                    // uploadRunning keeps a second upload task from being queued while one is
	                    // still in progress; the task clears it at its end.
	                    if (!uploadRunning) {
	                        uploadRunning = true;
	                        ExecutorHolder.get().execute(new Runnable() {
	                            @Override
	                            public void run() {
	                                /** 上报白名单 */
	                                WhiteAppsManager.reportWhiteApps(appContext);
                                     Context context = appContext;
                                     boolean isNeedCollect = false;
                                     // (间隔3天)
                                     long last = SharedPrefsUtils.getLong(context,
                                             "sp_key_behavior_last_upload_time", -1);

                                     long now = System.currentTimeMillis();
                                     // Collection is due when no upload time is stored, when more
                                     // than 3 * 24 * 3600 * 1000 = 259200000 ms (three days) have
                                     // passed, or when the clock went backwards.
                                     if (last < 0 || now > last + 3 * 24 * 3600 * 1000
                                             || now - last < 0) {
                                         isNeedCollect = true;
                                     }
                                     // The checks are chained so that checked states are read only
                                     // when BehaviorRecords has at least one package name.
                                     if (isNeedCollect) {
                                         List<String> packageList = BehaviorRecords.getPackageNames(context);
                                         isNeedCollect = packageList != null && packageList.size() > 0;
                                     }
                                     if (isNeedCollect) {
                                         HashMap<String, Integer> checkedMap = BehaviorRecords
                                                 .getCheckedStates(context);
                                         if (checkedMap != null && checkedMap.size() > 0) {
                                             JSONObject object = null;
                                             boolean created = false;
                                             // The upload time is saved only after the JSON object
                                             // is built, and the report is sent only in that case.
                                             // A failure leaves the time unchanged, so the next
                                             // screen-on tries again.
                                             try {
                                                 object = new JSONObject(checkedMap);
                                                 SharedPrefsUtils.putLong(context,
                                                         "sp_key_behavior_last_upload_time",
                                                         now);
                                                 created = true;
                                             } catch (Exception ignored) {
                                             }
                                             if (created)
                                                 EventReporter.getInstance(context).report("event_user_behavior_data", object);
                                         }
                                     }
                                     /** 反馈机制 */
                                     FeedbackActivity.checkReply(appContext);
	                                uploadRunning = false;
	                            }
	                        });
	                    }
	                }

	                // These steps run on every screen-on, outside the upload guard: the activation
	                // check, the binder check on the worker thread and the upgrade prompt.
	                activate(context);
	                workHandler.obtainMessage(4).sendToTarget();
	                /** 只在主进程中弹出升级对话框 */
	                String processName = ProcessUtils.getCurrentProcessName(context);
	                boolean isMainProcess = false;
	                if (processName != null && processName.equals(context.getPackageName())) {
	                    isMainProcess = true;
	                }
	                boolean isShow = true;
	                if (isMainProcess) {
	                    isShow = UpgradeDialogHelper.checkDialog(context);
	                } else {
	                    isShow = false;
	                }
	                if (!isShow) {
	                    UpgradeDialogHelper.checkNotification(context);
	                }

                    // A second binder check, on the main thread, using getBinder rather than
                    // isBinderAlive; errors are ignored.
                    try {
                    	if(BinderServiceManager.getBinder(appContext)==null){
                    		BinderUtils.connect(appContext);
                    	}
    				} catch (Exception e1) {
    				}

	            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
	                // Screen off schedules the delayed scan and passes the locker's enabled
	                // setting to BatteryLocker.
	                setScreenOn(false);
	               //锁屏控制
	               LockerSettings settings = LockerSettings.getInstance(appContext);
	               BatteryLocker.onScreenOff(settings.enabled);
	            } else if ("ACTION_START_KEEPALVE_SERVICE".equals(action)) {
                    /** check打开保活开关 */
                    if (ProxyStateUtils.isProxyEnabled(getApplicationContext())
                            || FloatWindowSettings.isFloatWindowEnabled(getApplicationContext())) {
                        /** 读取云端开关 */
                        CloudProperty.getInt(appContext,
                                "config.prop",
                                "boost_keepalive",
                                0);
                    }
                }
	        }
	    }
	};

	/**
	 * Posts the junk notification with id 1002, so a newer one replaces an earlier one still on
	 * screen. Tapping it opens RubbishScanningActivity in a cleared new task with extra_from set
	 * to 4, and auto-cancel removes the notification.
	 */
	private static void showJunkNotification(Context context) {
	    if (SharedPrefsUtils.getBoolean(context, "sp_key_is_open_notification", true) && context != null) {
	        NotificationManager manager = NotificationUtil.getNotificationManager(context);
	        if (manager != null) {
	            Intent scanIntent = new Intent(context, RubbishScanningActivity.class);
	            scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            scanIntent.putExtra("extra_from", 4);
	            PendingIntent pendingIntent = PendingIntent.getActivity(context, 10002, scanIntent,
	                    268435456);
	            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	            // On API 21 and 22 the app icon is used as the small icon when application info is
	            // available. On every other level, or without application info, the dedicated junk
	            // icon is used.
	            if (Build.VERSION.SDK_INT != 21 && Build.VERSION.SDK_INT != 22
	                    || context.getApplicationInfo() == null) {
	                builder.setSmallIcon(R.drawable.ic_notification_small_junk);
	            } else {
	                builder.setSmallIcon(context.getApplicationInfo().icon);
	            }
	            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
	                    R.drawable.ic_notification_round_big));
	            builder.setColor(context.getResources().getColor(R.color.notification_accent_blue));
	            builder.setTicker(context.getString(R.string.junk_notification_title));
	            builder.setContentTitle(context.getString(R.string.junk_notification_title));
	            builder.setContentText(context.getString(R.string.junk_notification_summary));
	            builder.setContentIntent(pendingIntent);
	            builder.setAutoCancel(true);
	            manager.notify(1002, builder.build());
	        }
	    }
	}

    /**
     * Created in onCreate and added to the GURU controller; onDestroy removes it and sets it to
     * null.
     */
    private UpgradeCallback guruListener; // 升级回调

    /**
     * When any package is force-stopped, its name is taken from the scheme-specific part of the
     * package: URI and its record in WhiteAppsManager is reset.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("android.intent.action.PACKAGE_RESTARTED".equals(action)) {
                    String packageName = intent.getData().getEncodedSchemeSpecificPart();
                    // 重置战绩
                    WhiteAppsManager.resetRecord(appContext, packageName);
                }
            }
        }
    };
}
