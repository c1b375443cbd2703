/*
 * Reports activity lifecycle through Android's callbacks. It sends created, started and stopped
 * events for activities that pass a config-driven filter, plus foreground use-time and process
 * live-time spans as coded bundles. Each start and stop sends this process's started count to the
 * analytics service. At a stop, the cross-process total it returns tells a full move to background
 * from an ordinary stop. Resume and pause share resumeTime to time each foreground stretch, and
 * create and destroy share liveStartTime and liveActivityCount. Start and stop share activityIds,
 * which links a stop event to the timer its start opened.
 */
package app.tracking;

import app.task.EventTimer;
import app.task.TaskScheduler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import org.alex.analytics.IAnalyticsService;
import org.alex.analytics.LimitConfig;
import org.alex.analytics.biz.event.module.TimedReporter;
import org.interlaken.common.utils.ProcessUtils;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
  /**
   * 黑名单，与白名单模式互斥，不会同时生效
   */
  private static HashSet<String> blackList = new HashSet<>(10);

  /**
   * 白名单，开启白名单模式时只追踪其中的Activity
   */
  private static HashSet<String> whiteList = new HashSet<>(10);

  /**
   * Counts activities of this process between onStart and onStop. It is changed before the service
   * is told, so the service sees the count after the transition.
   */
  private AtomicInteger startedCount = new AtomicInteger(0);
  /**
   * Holds the timer id of each tracked started activity. The entry is removed at every stop before
   * any filtering, so a stopped activity never stays referenced here.
   */
  private HashMap<Activity, String> activityIds = new HashMap<>(20);

  private AtomicInteger liveActivityCount = new AtomicInteger(0);

  private AtomicLong resumeTime = new AtomicLong(0);

  private AtomicLong liveStartTime = new AtomicLong(0);

  /**
   * Wall-clock time of the last full move to background. It starts at 0, so the first full stop
   * sees an offset far above any interval checked.
   */
  private long lastAllStoppedTime;

  private static AtomicLong counter = new AtomicLong(0);

  static void register(Application application) {
      application.registerActivityLifecycleCallbacks(new ActivityTracker());
  }

  @SafeVarargs
  public static synchronized void addWhitelist(Class<? extends Activity>... clzAr) {
      for (Class<? extends Activity> cls : clzAr) {
          whiteList.add(cls.getCanonicalName());
      }
  }

  /**
   * With inner-event uploading off, nothing is tracked. Whitelist mode tracks only listed names,
   * so an empty whitelist tracks nothing; otherwise anything not blacklisted is tracked. Each
   * check may be a remote config read.
   */
  private static synchronized boolean shouldTrack(Activity activity) {
    if (!AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_UPLOAD_INNER_EVENT)) {
        return false;
    }

      if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_ACTIVITY_TRACKER_WHITE_LIST)) {
          return whiteList.contains(activity.getClass().getCanonicalName());
      }

      return !blackList.contains(activity.getClass().getCanonicalName());
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      if (shouldTrack(activity)) {
          Bundle b = new Bundle();
          b.putString("AA_name", getActivityName(activity));
          EventSender.getInstance().report(67262325, b);
      }

      // The first creation opens the live span; later creations only raise the count that destroy
      // lowers.
      if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_LIVE_TIME)) {
          if (liveStartTime.get() == 0) {
              liveStartTime.set(System.currentTimeMillis());
          }
          liveActivityCount.incrementAndGet();
      }
  }

  @Override
  public final void onActivityStarted(Activity activity) {
      // Sent when this process goes from zero to one started activity; other processes are not
      // considered here.
      if (startedCount.get() == 0) {
          EventSender.getInstance().reportId(67296885);
      }

      // The returned total is unused here, but the call keeps the service's per-process count
      // current for later stops.
      getRunningCount(startedCount.incrementAndGet());
      if (shouldTrack(activity)) {
          // The current millis as a string keys the event timer; stop fetches it from activityIds
          // to give the stop event its duration.
          String id = System.currentTimeMillis() + "";
          activityIds.put(activity, id);
          Bundle bundle = new Bundle();
          bundle.putString("AA_name", getActivityName(activity));
          TimedReporter reporter = EventSender.getInstance().timed();
          EventTimer.start(id);
          reporter.report(67261557, bundle);
      }
  }

  @Override
  public final synchronized void onActivityResumed(Activity activity) {
      // The resume time is recorded even when the process name is empty, though the bundle with
      // code 16 is then not sent.
      if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_USE_TIME)) {
          resumeTime.set(SystemClock.elapsedRealtime());
          Bundle rBundle = new Bundle();
          rBundle.putInt("a_bg_cad_key", 16);
          String processName = ProcessUtils.getProcessName();
          if (!TextUtils.isEmpty(processName)) {
              rBundle.putString("b_k_p_n", processName);
              AnalyticsManager.sendInBackground(rBundle);
          }
      }
  }

  @Override
  public final synchronized void onActivityPaused(Activity activity) {
      if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_USE_TIME)) {
          // 进程名称
          String processName = ProcessUtils.getProcessName();
          if (!TextUtils.isEmpty(processName)) {
              Bundle rBundle = new Bundle();
              rBundle.putInt("a_bg_cad_key", 32);
              rBundle.putString("b_k_p_n", processName);
              long startTime = resumeTime.get();
              // A pause with no recorded resume sends error code 101 before the duration is
              // reported.
              if (startTime == 0) {
                  EventSender.sendErrorCode(101);
                  resumeTime.set(SystemClock.elapsedRealtime());
              }
              // Example: resumed at elapsed 10 000 ms and paused at 13 500 ms gives a use time of
              // 3 500 ms.
              rBundle.putLong("b_k_p_u_t", SystemClock.elapsedRealtime() - startTime);
              AnalyticsManager.sendInBackground(rBundle);
              resumeTime.set(0);

              // 延迟1200ms后再上报一次
              ((TaskScheduler) null).schedule(1200, new Continuation() {
                  @Override
                  public final Object then(Task task) throws Exception {
                      Bundle rBundle = new Bundle();
                      rBundle.putInt("a_bg_cad_key", 8);
                      rBundle.putString("b_k_p_n", processName);
                      AnalyticsManager.sendInBackground(rBundle);
                      return null;
                  }
              });
          }
      }
  }

  @Override
  public final void onActivityStopped(Activity activity) {
      String id;
      int k = startedCount.decrementAndGet();
      id = activityIds.remove(activity);
      int d = 0;
      // The service sums the total over all processes. An absent service or a failed call yields
      // 0, which counts as a full move to background.
      if (getRunningCount(k) == 0) {
          Bundle rBundle = new Bundle();
          rBundle.putInt("a_bg_cad_key", 512);
          AnalyticsManager.sendInBackground(rBundle);

          long now = System.currentTimeMillis();
          long offsetTime = now - lastAllStoppedTime;
          // Example: a full stop 30 000 ms after the previous one sends only the plain stop event
          // here, without the combined code below.
          if (offsetTime >= 0 && offsetTime <= 60 * 1000) {
              // 短时间内再次全部onStop，只上报该Activity的stop事件
              reportStop(activity, id);
          } else {
              // Only offsets over 60 000 ms or negative reach here, so quick needs a configured
              // maximum above 60 000 ms. With 300 000, an offset of 90 000 is quick and 400 000 is
              // not.
              boolean quick = offsetTime >= 0
                  && offsetTime <= AnalyticsManager.getConfigLong(LimitConfig.MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED);

              if (shouldTrack(activity)) {
                  if (quick) {
                      sendStopEvent(activity, id);
                  } else {
                      // 超出间隔，标记为异常的stop事件
                      Bundle en = new Bundle();
                      en.putString("AA_name", getActivityName(activity));
                      // The timer id still supplies the duration; errorStop marks the event as
                      // beyond the interval.
                      TimedReporter reporter = EventSender.getInstance().timed().setDuration(id);
                      reporter.errorStop = true;
                      reporter.report(67261813, en);
                  }
              } else {
                  d = 1;
              }

              // Bit 0 marks an untracked activity, giving 0x43 instead of 0x42.
              AnalyticsManager.putCode(d | 0x02 | 0x40);
          }
          lastAllStoppedTime = now;
      } else {
          // just report ACTIVITY_STOP
          reportStop(activity, id);
      }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
      if (AnalyticsManager.getConfigBoolean(LimitConfig.ENABLE_TRACK_APP_LIVE_TIME)) {
          String processName = ProcessUtils.getProcessName();

          long stopTime = System.currentTimeMillis();
          long defaultStartTime = liveStartTime.get();
          // If no span is open, the start is read after stopTime, so the difference is not
          // positive and nothing is sent or counted down.
          if (defaultStartTime == 0) {
              defaultStartTime = System.currentTimeMillis();
          }
          if (stopTime - defaultStartTime > 0) {
              Bundle bBundle = new Bundle();
              bBundle.putInt("a_bg_cad_key", 256);
              bBundle.putString("b_k_p_n", processName);
              bBundle.putLong("b_k_s_t_p", defaultStartTime);
              bBundle.putLong("b_k_e_t_p", stopTime);
              AnalyticsManager.sendInBackground(bBundle);

              // The last live activity closes the span; otherwise the next span starts here.
              // Example: a span opened at 1 000 and destroyed at 5 000 reports 1 000 to 5 000, and
              // the next span starts at 5 000.
              if (liveActivityCount.decrementAndGet() == 0) {
                  liveStartTime.set(0);
              } else {
                  liveStartTime.set(stopTime);
              }
          }
      }
  }

  /**
   * Sends the local count with this pid and returns the service's total, or 0 when no service is
   * found or the remote call fails.
   */
  private static int getRunningCount(int startedCount) {
      try {
          IAnalyticsService service = AnalyticsManager.getService(AnalyticsManager.getContext());
          if (service == null) {
              return 0;
          }
          return service.updateActivityCount(startedCount, android.os.Process.myPid());
      } catch (RemoteException e) {
      }
      return 0;
  }

  /**
   * 需要追踪时上报当前Activity的stop事件
   */
  private static void reportStop(Activity activity, String id) {
      if (shouldTrack(activity)) {
          sendStopEvent(activity, id);
      }
  }

  // 简单类名加完整类名的CRC32，用于区分同名Activity
  private static String getActivityName(Activity activity) {
      CRC32 crc32 = new CRC32();
      crc32.update(activity.getClass().getCanonicalName().getBytes());
      long crc32Code = crc32.getValue();
      return activity.getClass().getSimpleName() + "$" + crc32Code;
  }

  private static void sendStopEvent(Activity activity, String id) {
      Bundle b = new Bundle();
      b.putString("AA_name", getActivityName(activity));
      EventSender.getInstance().timed().setDuration(id).report(67261813, b);
  }

}
