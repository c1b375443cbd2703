/*
 * Decodes an integer bit mask from an incoming Bundle and handles each set bit in a fixed order
 * within one call. Each bit either hands work to the messenger's handler as a numbered Message or
 * schedules a background task that updates preferences and sends analytics events. Per-package
 * start counts live in appCounts under lock, so an app-exit bit can trigger a usage report once
 * every tracked count is zero. The use-time and live-time reports each check a stored timestamp
 * and send only after two hours have passed or the clock has gone back; the screen-on report uses
 * a similar two-hour timestamp check.
 */
package app.tracker;

import app.storage.PrefsStore;
import app.util.SessionStats;
import app.task.TaskScheduler;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;

import app.tracking.AnalyticsManager;
import app.tracking.EventSender;

import bolts.Continuation;
import bolts.Task;

import org.alex.analytics.LimitConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统计事件处理
 */
public final class UsageEventHandler {
    /**
     * Supplies the messenger whose handler receives every forwarded Message.
     */
    private ServiceCore core;
    /**
     * Starts minus exits per package; values are never clamped, so more exits than starts drive a
     * count below zero, which hasNoActiveApps treats as still active.
     */
    private Map<String, AtomicInteger> appCounts = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap alone does not make containsKey followed by put or get atomic, so each
     * check-then-act on appCounts holds this lock.
     */
    private final Object lock = new Object();

    UsageEventHandler(ServiceCore core) {
        this.core = core;
    }

    public final void dispatchEvent(final Bundle bundle) {

        final EventMessenger messenger = core.messenger;
        // A bundle without the key yields 0, so no branch below runs.
        int eventCode = bundle.getInt("a_bg_cad_key", 0);

        //根据事件码来分发事件

        if ((eventCode & 0x200) == 0x200) {
            // flush session
            messenger.flush();
        }

        // Posted asynchronously; the work for what 3 happens later on the handler's thread.
        if ((eventCode & 1) == 1) {
            Message message = messenger.handler.obtainMessage();
            message.what = 3;
            messenger.handler.sendMessage(message);
        }

        if ((eventCode & 2) == 2) {
            messenger.sendCode(2);
        }

        // Runs after a 300 ms delay. It bumps a global counter and a per-process counter in one
        // edit, for example c_s_a 4 becomes 5.
        if ((eventCode & 4) == 4) {
            // 进程开始事件
            TaskScheduler.schedule(300L, new Continuation() {

                @Override
                public Object then(Task task) throws Exception {

                    SharedPreferences sp = PrefsStore.getPrefs();
                    Editor e = sp.edit();
                    int counts = sp.getInt("c_s_a", 0) + 1;
                    e.putInt("c_s_a", counts);

                    // When the bundle lacks a process name, the default string itself becomes the
                    // preference key for the per-process count.
                    String procName = bundle.getString("pro_s_n", "");
                    int pc = sp.getInt(procName, 0) + 1;
                    e.putInt(procName, pc);

                    // apply writes asynchronously. The event below uses the in-memory counts, not
                    // a reread.
                    e.apply();

                    if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_UPLOAD_INNER_EVENT)) {
                        if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_PROCESS_START_INNER_DOT)) {
                            Bundle b = new Bundle();
                            b.putInt("AA_aProcStartCount", counts);
                            b.putInt("AA_cProcStartCount", pc);
                            b.putString("AA_name", procName);
                            EventSender.getInstance().sendEvent(67252085, b);
                        }
                    }

                    return null;
                }

            });


            // These only schedule tasks, so the flush on the next line runs before either report
            // is attempted.
            reportAppUseDuration();
            reportLiveDuration();
            messenger.flush();
        }

        // Process exit makes the same two report attempts without flushing.
        if ((eventCode & 0x80) == 0x80) {
            // 进程退出事件
            reportAppUseDuration();
            reportLiveDuration();
        }

        if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_USE_TIME)) {
            if ((eventCode & 0x10) == 0x10) {
                // 应用开始事件
                final String packageName = bundle.getString("b_k_p_n");

                synchronized (lock) {
                    // ConcurrentHashMap rejects null keys, so a bundle lacking the package name
                    // makes this call throw.
                    if (appCounts.containsKey(packageName)) {
                        appCounts.get(packageName).incrementAndGet();
                    } else {
                        appCounts.put(packageName, new AtomicInteger(1));
                    }
                }
            }
        }

        if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_USE_TIME)) {
            if ((eventCode & 8) == 8) {
                // 应用退出事件

                String packageName = bundle.getString("b_k_p_n");
                synchronized (lock) {
                    if (appCounts.containsKey(packageName)) {
                        // An exit for an unknown package leaves the map unchanged but still runs
                        // the idle check below.
                        appCounts.get(packageName).decrementAndGet();

                    }

                    // Example: {a:1, b:0}, then a exits, giving {a:0, b:0}, so the check returns
                    // true and a use-time report is scheduled.
                    boolean hasNoActiveApps = hasNoActiveApps(appCounts);
                    if (hasNoActiveApps) {
                        reportAppUseDuration();
                    }
                }
            }
        }

        if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_USE_TIME)) {
            if ((eventCode & 0x20) == 0x20) {
                // 应用使用时间事件

                String packageName = bundle.getString("b_k_p_n");
                // A missing value reads as 0 and passes the limit below.
                long useTime = bundle.getLong("b_k_p_u_t");
                // 使用时间超过四个小时的数据不处理
                if (useTime <= 4 * 60 * 60 * 1000L) {
                    // Durations up to 14,400,000 ms are forwarded unchanged as what 12, using the
                    // same bundle keys.
                    Message message = messenger.handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("b_k_p_n", packageName);
                    b.putLong("b_k_p_u_t", useTime);
                    message.what = 12;
                    message.setData(b);
                    messenger.handler.sendMessage(message);
                }
            }
        }

        if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_LIVE_TIME)) {
            if ((eventCode & 0x100) == 0x100) {
                // 应用存活时间事件
                String pkg = bundle.getString("b_k_p_n");
                long st = bundle.getLong("b_k_s_t_p");
                long ed = bundle.getLong("b_k_e_t_p");
                // 存活时间大于四个小时，非法数据
                if ((ed - st) <= 4 * 3600 * 1000L) {
                    // Only the span is checked, so a negative span (end before start) also passes
                    // and is forwarded as what 15.
                    Message msg = messenger.handler.obtainMessage();
                    msg.what = 15;
                    Bundle b = new Bundle();
                    b.putString("b_k_p_n", pkg);
                    b.putLong("b_k_s_t_p", st);
                    b.putLong("b_k_e_t_p", ed);
                    msg.setData(b);
                    messenger.handler.sendMessage(msg);
                }
            }
        }

        // Sends whatever the messenger is holding for the session.
        if ((eventCode & 0x40) == 0x40) {
            // 会话上报事件
            messenger.dispatchPending();
        }

        // The limit below is 86,400,000 ms.
        if ((eventCode & 0x400) == 0x400) {
            // 屏幕打开的时间
            final long screenOnTime = bundle.getLong("b_k_s_o_d_t");
            // 只统计不超过24小时的数据
            if (screenOnTime <= 24 * 3600 * 1000L) {
                final long lastDateTime = PrefsStore.getLong("l_d_t_f_s_o_t");

                // Within two hours of the last direct report, the duration goes to the handler as
                // what 16. Otherwise, for example after 10,800,000 ms, a direct report is
                // scheduled.
                if (((System.currentTimeMillis() - lastDateTime) < 7200000L) &&
                        ((System.currentTimeMillis() - lastDateTime) >= 0L)) {
                    Message message = messenger.handler.obtainMessage();
                    message.what = 16;
                    Bundle b = new Bundle();
                    b.putLong("b_k_s_o_d_t", screenOnTime);
                    message.setData(b);
                    messenger.handler.sendMessage(message);
                } else {

                    //满足条件，发送屏幕打开时间主动上报
                    TaskScheduler.schedule(300L, new Continuation() {

                        @Override
                        public Object then(Task task) throws Exception {

                            // When this flag is off, the timestamp is not updated, so the next
                            // screen-on event again takes this branch.
                            if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_SCREEN_ON_DURATION)) {

                                // 记录上报时间
                                PrefsStore.putLong("l_d_t_f_s_o_t", System.currentTimeMillis());
                                // Reports the stored accumulated value plus this event's time.
                                // Nothing here resets the stored value.
                                long sum = PrefsStore.getLong("s_k_s_o_t_i_m") + screenOnTime;

                                Bundle b = new Bundle();
                                b.putLong("AA_screen_on_time", sum);
                                EventSender.getInstance().sendEvent(67289461, b);

                            }

                            return null;
                        }

                    });

                }
            }
        }
    }

    /**
     * Schedules a use-time report after 300 ms; whether it is sent is decided inside the task.
     */
    private void reportAppUseDuration() {

        //应用使用时间主动上报
        TaskScheduler.schedule(300L, new Continuation() {

            @Override
            public Object then(Task task) throws Exception {

                long lastDateTime = PrefsStore.getLong("l_d_t_f_a_u");

                // 满2个小时，或时间被回拨
                if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_USE_TIME) &&
                        (((System.currentTimeMillis() - lastDateTime) >= 7200000L) ||
                        ((System.currentTimeMillis() - lastDateTime) < 0L))) {
                    // The timestamp is saved before the duration is read, so a zero duration still
                    // uses up the two-hour window.
                    PrefsStore.putLong("l_d_t_f_a_u", System.currentTimeMillis());

                    Bundle b = new Bundle();
                    long time = SessionStats.getAppUseDuration();

                    if (time > 0) {
                        b.putLong("AA_duration", time);
                        EventSender.getInstance().sendEvent(67293045, b);
                    }

                }

                return null;
            }

        });
    }

    /**
     * Returns true for an empty map or when every count is exactly 0. It synchronizes on this, a
     * separate monitor from lock, and is called while lock is held.
     */
    private synchronized boolean hasNoActiveApps(Map<String, AtomicInteger> appCounts) {
        if (appCounts.isEmpty()) {
            return true;
        } else {
            for (String key : appCounts.keySet()) {
                if (appCounts.get(key).get() != 0) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Same pattern as reportAppUseDuration, except that an elapsed time of exactly 0 also counts
     * as a clock rollback.
     */
    private void reportLiveDuration() {
        //应用存活持续时间
        TaskScheduler.schedule(300L, new Continuation() {

            @Override
            public Object then(Task task) throws Exception {

                long lastDateTime = PrefsStore.getLong("l_d_t_f_a_l");

                if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_LIVE_TIME) &&
                        (((System.currentTimeMillis() - lastDateTime) >= 7200000L) ||
                        ((System.currentTimeMillis() - lastDateTime) <= 0))) {
                    PrefsStore.putLong("l_d_t_f_a_l", System.currentTimeMillis());

                    Bundle b = new Bundle();
                    Pair<Long, HashMap<String, Long>> times = SessionStats.getLiveDurations();
                    if (null != times) {
                        long totalLiveTime = times.first;
                        HashMap<String, Long> map = times.second;
                        // Sends only when the total is nonzero and there are per-package entries.
                        // Each package adds a key of its name plus "_l", so com.x becomes com.x_l.
                        if (totalLiveTime != 0 && null != map && map.size() != 0) {
                            Set<Map.Entry<String, Long>> entries = map.entrySet();
                            for (Map.Entry<String, Long> entry : entries) {
                                String pkgName = entry.getKey();
                                long pkgTimes = entry.getValue();
                                b.putLong(pkgName + "_l", pkgTimes);
                            }
                            b.putLong("AA_live_time", totalLiveTime);
                            EventSender.getInstance().sendEvent(67292789, b);
                        }
                    }

                }

                return null;
            }

        });
    }


}
