/*
 * Implements the binder interface served by AnalyticsManager's registry provider, forwarding calls
 * to the process-wide ServiceCore singleton. Apart from the config and strategy methods, each call
 * does nothing unless LimitConfig.ENABLE_ALEX is set. Events go through core.messenger, while
 * flush, notifyEvent and two event ids post numbered messages straight to its handler, with data
 * under bundle keys. init must succeed before deviceConfig is set and due-event checking starts.
 * updateActivityCount keeps the cross-process activity total and starts new session ids.
 */
package app.tracking;

import app.tracker.ServiceCore;
import app.tracker.CheckDueEventsTask;
import app.tracker.AddListenerTask;
import app.tracker.RemoveListenerTask;
import app.tracker.EventMessenger;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import org.alex.analytics.IAnalyticsService;
import org.alex.analytics.IEventListener;
import org.alex.analytics.LimitConfig;
import org.alex.analytics.api.StrategyConstants;
import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventEnvelope;

final class AnalyticsServiceStub extends IAnalyticsService.Stub {
  /**
   * Shared singleton, read once when the stub is built.
   */
  private ServiceCore core = ServiceCore.Holder.getInstance();

  @Override
  public final void init(String svcName) throws RemoteException {
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          ServiceCore core = this.core;
          int callingPid = getCallingPid();
          // Ignored once the core is disabled, and for callers in another process, since
          // getCallingPid equals this pid only for calls from the same process.
          if (core.disabled || callingPid != android.os.Process.myPid()) {
              return;
          }
          // Check and set under the core's monitor, so only the first init continues.
          synchronized (core) {
              if (core.initialized) {
                  return;
              }
              core.initialized = true;
          }
          try {
              // Reflection failures are rethrown unchecked; initialized stays true, so later init
              // calls return early.
              core.deviceConfig = new DelegatingAppInfo(svcName);
          } catch (Exception e) {
              throw new RuntimeException(e);
          }
          core.messenger.core = ServiceCore.Holder.getInstance();

          // Starts due-event checking only after deviceConfig is set.
          core.messenger.post(new CheckDueEventsTask(core));
      }
  }

  @Override
  public final void logEvent(String ctrlToken, int intrnlId, Bundle extra, int engineType, int onBehaved, long pv, boolean shortOnIntvlFlag, boolean longOnIntvlFlag) throws RemoteException {
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          ServiceCore core = this.core;
          AppEvent appEvent = core.createEvent(intrnlId, ctrlToken, extra, engineType, onBehaved, pv, shortOnIntvlFlag, longOnIntvlFlag);
          // logEvent and logEventNow build the event the same way and differ only in the flag
          // passed to send.
          core.messenger.send(appEvent, false);
      }
  }

  @Override
  public final void logEventNow(String token, int id, Bundle extra, int engineType, int onBehaved, long pv, boolean shortOnIntvlFlag, boolean longOnIntvlFlag) throws RemoteException {
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          ServiceCore core = this.core;
          AppEvent appEvent = core.createEvent(id, token, extra, engineType, onBehaved, pv, shortOnIntvlFlag, longOnIntvlFlag);

          // 这两个事件直接以消息13交给handler处理
          if (id != 67298165 && id != 67304821) {
              core.messenger.send(appEvent, true);
          } else {
              EventMessenger messenger = core.messenger;
              // The envelope goes under key b_k_e_d in message 13, skipping messenger.send.
              Message message = messenger.handler.obtainMessage();
              EventEnvelope envelope = EventEnvelope.create(appEvent, appEvent.getModuleName(),
                      EventMessenger.createExtras(appEvent, true));
              Bundle data = new Bundle();
              data.putParcelable("b_k_e_d", envelope);
              message.what = 13;
              message.setData(data);
              messenger.handler.sendMessage(message);
          }
      }
  }

  @Override
  public final void flush(final String token) throws RemoteException {
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          EventMessenger messenger = core.messenger;
          // Removing pending message 5 first debounces flushes: calls at 0 ms and 300 ms leave one
          // message, delivered at 800 ms with the later token.
          messenger.handler.removeMessages(5);
          Message message = messenger.handler.obtainMessage();
          EventEnvelope envelope = EventEnvelope.create(null, token, EventMessenger.createExtras(null, false));
          Bundle data = new Bundle();
          data.putParcelable("b_k_e_d", envelope);
          message.what = 5;
          message.setData(data);
          messenger.handler.sendMessageDelayed(message, 500L);
      }
  }

  @Override
  public final void notifyEvent(String eventName) throws RemoteException {
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          EventMessenger messenger = core.messenger;
          Message message = messenger.handler.obtainMessage();
          Bundle data = new Bundle();
          data.putString("b_k_e_n", eventName);
          message.what = 10;
          message.setData(data);
          messenger.handler.sendMessage(message);
      }
  }

  // 汇总各进程已启动的Activity数
  @Override
  public final int updateActivityCount(int count, int processId) throws RemoteException {
      int index = 0;
      int total;
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          ServiceCore core = this.core;
          if (core.activityCounts != null) {
              // Each pid's latest count replaces its previous one, and the total sums every stored
              // pid.
              core.activityCounts.put(processId, count);
          }
          if (core.activityCounts != null) {
              total = 0;
              for (; index < core.activityCounts.size(); index++) {
                  total += core.activityCounts.valueAt(index);
              }
          } else {
              total = 0;
          }
          long elapsed = System.currentTimeMillis() - core.lastBackgroundTime;
          // A new session id starts when the total rises from 0 and the last move to background
          // was over 60 000 ms ago or lies in the future. Returning after 45 000 ms keeps the
          // session; returning after 90 000 ms does not.
          if (core.totalActivityCount == 0 && total > 0 && (elapsed > 60000L || elapsed < 0L)) {
              core.sessionId = "" + System.currentTimeMillis();
          }
          // Only a move from some activity to none records the background time.
          if (core.totalActivityCount != 0 && total == 0) {
              core.lastBackgroundTime = System.currentTimeMillis();
          }
          core.totalActivityCount = total;
      } else {
          // With the service disabled the total is 0, which ActivityTracker treats as a full move
          // to background on every stop.
          total = 0;
      }
      return total;
  }

  @Override
  public final int getRealTimeStrategy() throws RemoteException {
      ServiceCore core = this.core;
      // Before a successful init, LEVEL_COUNT - 1 is returned instead of the config's strategy.
      return core.deviceConfig == null ? StrategyConstants.LEVEL_COUNT - 1 : core.deviceConfig.getRealTimeStrategy();
  }

  @Override
  public final void registerCallback(IEventListener callback) throws RemoteException {
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          ServiceCore core = this.core;
          // Null listeners are skipped here, though unregisterCallback posts its task without this
          // check.
          if (callback != null) {
              core.messenger.post(new AddListenerTask(core, callback));
          }
      }
  }

  @Override
  public final void unregisterCallback(IEventListener callback) throws RemoteException {
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          ServiceCore core = this.core;
          core.messenger.post(new RemoveListenerTask(core, callback));
      }
  }

  @Override
  public final void reportBundle(final Bundle data) throws RemoteException {
      if (LimitConfig.ENABLE_ALEX.booleanValue()) {
          core.statsRecorder.dispatchEvent(data);
      }
  }

  @Override
  public final void setConfig(int key, int configDtval) throws RemoteException {
      // Config writes and reads skip the ENABLE_ALEX check, so they work while the service is
      // disabled.
      LimitConfig.setValue(key, configDtval);
  }

  @Override
  public final long getConfigLong(int key) throws RemoteException {
      return LimitConfig.getLongValue(key);
  }

  @Override
  public final boolean getConfigBoolean(int key) throws RemoteException {
      return LimitConfig.getBooleanValue(key);
  }

}
