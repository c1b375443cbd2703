/*
 * Finds the foreground app component by polling. The watcher singleton picks a TopComponentSource
 * at construction: UsageStatsSource, which reads usage events, on Lollipop and later, or
 * ActivityManagerSource, which reads the running-task list, before that. A separate WatchStrategy,
 * built once by WatchStrategyFactory, tracks whether usage access is granted. On Lollipop and
 * later it also watches that app-op and broadcasts "usagestats_activate" or
 * "usagestats_deactivate" to this package when the grant flips. The polling itself runs on
 * WatcherHandler through the public handler field, and stopMonitoring posts message 101 to end it.
 */
package com.sellelia.aar.applock.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.usage.UsageAccessHelper;

import java.util.List;

public class TopPackageWatcher {

    /**
     * Creates one strategy per process from the first context it sees. Later contexts are ignored.
     */
    public static class WatchStrategyFactory{

        private static WatchStrategy strategy = null;

        /**
         * The null check and assignment are inside the class lock, so concurrent first calls still
         * share one instance.
         */
        public static WatchStrategy getStrategy(Context context){
            synchronized (WatchStrategyFactory.class){
                if(strategy == null){
                    if(UsageAccessHelper.isLollipopOrLater()){
                        strategy = new AppOpsWatcher(context);
                    }else {
                        strategy = new NoopWatcher();
                    }
                }
            }
            return strategy;
        }
    }

    public static interface WatchStrategy {

        public void startWatching();


        public boolean hasUsageAccess();
    }

    /**
     * Used when the platform has no usage events. There is nothing to watch, and access always
     * reads as granted.
     */
    public static final class NoopWatcher implements  WatchStrategy {

        @Override
        public final void startWatching() {}

        @Override
        public final boolean hasUsageAccess() {
            return true;
        }
    }

    public static final class AppOpsWatcher implements WatchStrategy {

        Context context = null;
        AppOpsManager appOpsManager = null;
        /**
         * Read from UsageAccessHelper in the constructor. After that it changes only through the
         * op-change listener.
         */
        boolean usageAccessGranted = false;
        private AppOpsManager.OnOpChangedListener listener = null;
        /**
         * Makes startWatching register the listener only once.
         */
        private boolean registered = false;

        public AppOpsWatcher(Context context)
        {
            this.context = context;
            appOpsManager = (AppOpsManager)this.context.getSystemService("appops");
            usageAccessGranted = UsageAccessHelper.hasUsageAccess(this.context);
            if(debug){
                Log.v("TopPackageWatcher", "usage stats privilege is " + usageAccessGranted );
            }
            listener = new AppOpsManager.OnOpChangedListener(){
                @Override
                public final void onOpChanged(String op, String packageName) {
                    // The op may be reported repeatedly. A broadcast is sent only when the granted
                    // state actually flips. Example: false to true sends "usagestats_activate" and
                    // logs function 1040; true to false sends "usagestats_deactivate".
                    boolean haveNewGranted = UsageAccessHelper.hasUsageAccess(AppOpsWatcher.this.context);
                    Intent intent = new Intent();
                    intent.setPackage(AppOpsWatcher.this.context.getPackageName());
                    if(usageAccessGranted != haveNewGranted){
                        usageAccessGranted = haveNewGranted;
                        if(debug){
                            Log.v("TopPackageWatcher", op + " usage stats privilege for " + packageName + " is " + usageAccessGranted + " ," +  this);
                        }

                        if(usageAccessGranted){
                            intent.setAction("usagestats_activate");
                            StatisticsManager.logFunction(1040);
                        }else {
                            intent.setAction("usagestats_deactivate");
                        }
                        intent.setPackage(AppOpsWatcher.this.context.getPackageName());
                        AppOpsWatcher.this.context.sendBroadcast(intent);
                    }
                }
            };
        }

        @Override
        public final boolean hasUsageAccess() {
            return usageAccessGranted;
        }

        @Override
        public final void startWatching() {
            if(!registered){
                registered = true;
                // "android:get_usage_stats" is the platform's usage-stats app-op. Only changes for
                // this package are watched.
                appOpsManager.startWatchingMode("android:get_usage_stats", context.getPackageName(), listener);
            }
        }
    }

    /**
     * getCurrentComponent queries now and may return null. getLastComponent returns the last
     * non-null result, kept across queries. hasPermission gates polling in WatcherHandler.
     */
    public static interface TopComponentSource{

        public boolean hasPermission();

        public ComponentName getCurrentComponent();

        public ComponentName getLastComponent();
    }

    public static final class ActivityManagerSource implements TopComponentSource {

        private Context context = null;
        private ActivityManager activityManager = null;
        private ComponentName lastComponent = null;

        public ActivityManagerSource(Context context){
            this.context = context;
            this.activityManager = (ActivityManager)this.context.getSystemService("activity");
        }

        @Override
        @SuppressWarnings("deprecation")
        public final ComponentName getCurrentComponent() {

            ComponentName componentName = null;
            List<ActivityManager.RunningTaskInfo> tasks = null;
            try{
                tasks = activityManager.getRunningTasks(1);
            }catch (Exception e){
                if(debug){
                    Log.e("TopPackageWatcher", e.toString());
                }
            }

            if(tasks != null && !tasks.isEmpty()){
                ActivityManager.RunningTaskInfo topTask = tasks.get(0);
                if(topTask == null){
                    componentName = null;
                }else {
                    if(topTask.topActivity != null){
                        lastComponent = topTask.topActivity;
                    }
                    componentName = topTask.topActivity;
                }
            }
            return componentName;
        }

        @Override
        public final boolean hasPermission() {
            // Always true, so polling through this source is never stopped for lack of permission.
            return true;
        }

        @Override
        public final ComponentName getLastComponent() {
            return lastComponent;
        }
    }

    /**
     * Scans the usage events since the last foreground event it saw and returns the newest
     * MOVE_TO_FOREGROUND event as a component.
     */
    public static final class UsageStatsSource implements TopComponentSource {

        private Context context = null;
        UsageStatsManager usageStatsManager = null;
        /**
         * -1 until the first foreground event is seen. After that it is the start of the next
         * query window.
         */
        private long lastEventTime = -1L;
        /**
         * Reused to read each event without allocating a new object, until a foreground event
         * claims it.
         */
        UsageEvents.Event scratchEvent = null;
        UsageEvents.Event lastEvent = null;
        private ComponentName lastComponent = null;

        public UsageStatsSource(Context context)
        {
            this.context = context;
            scratchEvent = new UsageEvents.Event();
            usageStatsManager = (UsageStatsManager) this.context.getSystemService("usagestats");
        }

        @Override
        public final ComponentName getCurrentComponent() {

            // Reset on each call so an event from an earlier query is never returned again by
            // mistake.
            lastEvent = null;
            ComponentName componentName = null;
            long currentTimestamp = System.currentTimeMillis();
            long startTimestamp = -1L;
            // Example: at time T on the first call, or when the clock is earlier than
            // lastEventTime, the window is T-10000 to T+3000 ms. Later calls start at the
            // timestamp of the last foreground event.
            if(lastEventTime == -1L || lastEventTime > currentTimestamp){
                startTimestamp = currentTimestamp - 10000L;
            }else {
                startTimestamp = lastEventTime;
            }

            if(usageStatsManager == null){
                componentName = null;
            }else {
                UsageEvents usageEvents = usageStatsManager.queryEvents(startTimestamp, currentTimestamp +3000L);
                if(usageEvents == null){
                    componentName = null;
                }else {
                    while (usageEvents.hasNextEvent()){
                        usageEvents.getNextEvent(scratchEvent);
                        // Events arrive in time order and each foreground event replaces the
                        // previous one, so the newest in the window wins.
                        if(scratchEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND){
                            // lastEvent keeps this event and scratchEvent gets a new object, so
                            // later events in the loop do not overwrite it.
                            lastEvent = scratchEvent;
                            scratchEvent = new UsageEvents.Event();
                            lastEventTime = lastEvent.getTimeStamp();
                            if(debug){
                                Log.v("TopPackageWatcher", "choosen pkg = " + lastEvent.getPackageName() + " , mLastTimestamptopPackageName = "
                                + lastEventTime + "/" + System.currentTimeMillis() + "/" +lastEvent.getClassName() );
                            }
                        }
                    }

                    if(lastEvent == null){
                        componentName = null;
                    }else {
                        String className = lastEvent.getClassName();
                        // An event without a class name returns null and leaves lastComponent
                        // unchanged.
                        if(TextUtils.isEmpty(className)){
                            componentName = null;
                        }else {
                            lastComponent = new ComponentName(lastEvent.getPackageName(), className);
                            componentName = lastComponent;
                        }
                    }
                }
            }
            return componentName;
        }

        @Override
        public final boolean hasPermission() {
            // Delegates to the shared WatchStrategy. On Lollipop and later its flag changes only
            // through the app-op listener, so startWatching must have been called for grants or
            // revocations after construction to be seen.
            return WatchStrategyFactory.getStrategy(context).hasUsageAccess();
        }

        @Override
        public final ComponentName getLastComponent() {
            return lastComponent;
        }
    }

    public static final boolean debug = AppConfig2.debug;
    private static TopPackageWatcher instance = null;

    Context context = null;
    /**
     * Chosen once in the constructor and fixed for the life of the singleton.
     */
    public TopComponentSource strategy = null;
    /**
     * Written by WatcherHandler on messages 101 and 102. TopPackageCallbackManager reads it on
     * screen-off.
     */
    public boolean watching = false;
    public HandlerThread handlerThread = null;
    /**
     * Must be set before stopMonitoring has any effect. While it is null, stopping does nothing.
     */
    public Handler handler = null;
    /**
     * Delay between polls in milliseconds; 200 gives about five checks per second.
     */
    long pollInterval = 200L;

    private TopPackageWatcher(Context context){
        this.context = context;
        if(UsageAccessHelper.isLollipopOrLater()){
            strategy = new UsageStatsSource(this.context);
        }else {
            strategy = new ActivityManagerSource(this.context);
        }
    }

    /**
     * The first caller's context is kept. Later contexts are ignored.
     */
    public static TopPackageWatcher getInstance(Context context){
        synchronized (TopPackageWatcher.class){
            if(instance == null){
                instance = new TopPackageWatcher(context);
            }
        }
        return instance;
    }

    /**
     * The last foreground component the polling saw, or null before the first one.
     */
    public final ComponentName getTopComponent() {
        return strategy.getLastComponent();
    }

    /**
     * Stopping is asynchronous. Message 101 is handled on the handler's thread, where it clears
     * watching and removes queued polls.
     */
    public final void stopMonitoring(){
        if(debug){
            Log.v("TopPackageWatcher", "stop monitor window!");
        }

        if(handler != null){
            handler.sendEmptyMessage(101);
        }
    }
}
