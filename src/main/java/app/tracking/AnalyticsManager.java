/*
 * Connects app code to an analytics service looked up through ServiceRegistry under one string
 * key. install must run first: it registers a binder provider that creates AnalyticsServiceStub
 * for that key, and stores the context. init then checks that the config class can be instantiated
 * and connects. Connecting flushes queued listener registrations, initializes the service with the
 * class name and registers ActivityTracker. Config reads fall back to LimitConfig's local values
 * when no service is found or a call fails; other remote failures are dropped.
 */
package app.tracking;

import app.exception.NotInstalledException;
import app.tracker.ThreadPool;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.BaseDeviceConfig;
import org.alex.analytics.IAnalyticsService;
import org.alex.analytics.LimitConfig;
import org.alex.analytics.api.EventListener;
import org.homeplanet.coreservice.ServiceRegistry;
import org.interlaken.common.utils.ProcessUtils;

public class AnalyticsManager {

  /**
   * Set to the Application by install and replaced by its application context in init when that is
   * not null.
   */
  private static Context appContext;
  private static boolean initialized = false;
  private static volatile boolean installed = false;
  /**
   * Listeners registered before a service was found. The list is guarded by its own monitor and
   * kept free of duplicates by equals.
   */
  private static List<EventListener> pendingCallbacks = new ArrayList<>();
  private static Class<? extends BaseDeviceConfig> analyticsClass;

  /**
   * Looked up on every call, so callers must handle a null result as the code here does.
   */
  public static IAnalyticsService getService(Context context) {
      return (IAnalyticsService) ServiceRegistry.getService(context, "xAlex", new ServiceRegistry.InterfaceFactory() {
          @Override
          public final IInterface create(IBinder ibinder) {
            return AnalyticsServiceStub.asInterface(ibinder);
          }
      });
  }

  public static void install(Application application) {
      // The flag skips registering the provider again on later calls, while the context is
      // refreshed on every call.
      if (!installed) {
          ServiceRegistry.register(new ServiceRegistry.BinderProvider() {
              @Override
              public final IBinder getBinder(Context context, String key) {
                if ("xAlex".equals(key)) {
                    return new AnalyticsServiceStub();
                }
                return null;
              }
          });
          installed = true;
      }

      //maintain context availability
      appContext = application;
  }

  public static void init(final Application application, final Class<? extends BaseDeviceConfig> analyticsCls) {
      if (!installed) {
          throw new NotInstalledException("fail,Please first in the Application.attachBaseContext call Alex.install() method");
      }
      synchronized (AnalyticsManager.class) {
          // Repeated init calls return here, so validation and connection run once per process.
          if (initialized) {
              return;
          }
          try {
            // The new instance is discarded; this only checks that the class can be created
            // reflectively, turning any failure into a RuntimeException.
            Class.forName(analyticsCls.getName()).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Must be a public static class\u3002");
        }
          Context appContext = application.getApplicationContext();
          if (appContext != null) {
              AnalyticsManager.appContext = appContext;
          }
          initialized = true;
      }

      analyticsClass = analyticsCls;
      if (!tryConnect(application, analyticsCls)) {
          // wait a moment and try again
          Task.delay(2000L).continueWith(new Continuation() {
              @Override
              public final Object then(Task task) throws Exception {
                  tryConnect(application, analyticsCls);
                  return null;
              }
          }, ((ThreadPool) null).executor, null);
      }
  }

  /**
   * Queued listeners are re-registered before init and are cleared even if init then fails with a
   * RemoteException and false is returned.
   */
  private static boolean tryConnect(Application application,
                                    Class<? extends BaseDeviceConfig> analyticsClass) {
      IAnalyticsService service = getService(application);
      if (service != null) {
          // flush pending
          synchronized (pendingCallbacks) {
              for (EventListener callback : pendingCallbacks) {
                  registerOrQueue(callback);
              }
              pendingCallbacks.clear();
          }

          try {
              service.init(analyticsClass.getName());

              Bundle rBundle = new Bundle();
              rBundle.putInt("a_bg_cad_key", 4);
              rBundle.putString("pro_s_n", ProcessUtils.getProcessName());
              sendInBackground(rBundle);

              ActivityTracker.register(application);

              return true;
          } catch (RemoteException e) {
          }
      }
      return false;
  }

  /**
   * A failed remote registration is dropped rather than queued; only a missing service queues the
   * listener.
   */
  public static void registerOrQueue(EventListener callback) {
      IAnalyticsService service = getService(appContext);
      if (service != null) {
          try {
              service.registerCallback(callback);
          } catch (RemoteException e) {
              // ignore
          }
      } else {
          synchronized (pendingCallbacks) {
              if (!pendingCallbacks.contains(callback)) {
                  pendingCallbacks.add(callback);
              }
          }
      }
  }

  public static Context getContext() {
      return appContext;
  }

  /**
   * Sends a bare code under the same key that the tracker's coded bundles use.
   */
  static void putCode(int code) {
      final Bundle rBundle = new Bundle();
      rBundle.putInt("a_bg_cad_key", code);
      sendInBackground(rBundle);
  }

  static void sendInBackground(final Bundle bundle) {
      ((ThreadPool) null).executor.execute(new Runnable() {
          @Override
          public final void run() {
              try {
                  // The service is looked up when the task runs; if none is found or the call
                  // fails, the bundle is silently dropped.
                  IAnalyticsService service = getService(getContext());
                  if (service != null) {
                      service.reportBundle(bundle);
                  }
              } catch (RemoteException e) {
                  // ignore
              }
          }
      });
  }

  public static void setConfig(final LimitConfig configKey, final int configDtVal) {
      ((ThreadPool) null).executor.execute(new Runnable() {
        @Override
        public final void run() {
            try {
                IAnalyticsService service = getService(getContext());
                if (service != null) {
                    // The key is passed as its enum ordinal, so both ends must use the same
                    // LimitConfig order.
                    service.setConfig(configKey.ordinal(), configDtVal);
                }
            } catch (RemoteException e){
                //ignore
            }
        }
      });
  }

  public static long getConfigLong(LimitConfig configKey) {
      try {
          IAnalyticsService service = getService(appContext);
          if (service != null) {
              return service.getConfigLong(configKey.ordinal());
          }
      } catch (RemoteException ex) {
          // ignore
      }

      // Local default when no service is found or the remote read fails; getConfigBoolean below
      // falls back the same way.
      return configKey.longValue();
  }

  public static boolean getConfigBoolean(LimitConfig configKey) {
      try {
          IAnalyticsService service = getService(appContext);
          if (service != null) {
              return service.getConfigBoolean(configKey.ordinal());
          }
      } catch (RemoteException ex) {
          // ignore
      }

      return configKey.booleanValue();
  }
}
