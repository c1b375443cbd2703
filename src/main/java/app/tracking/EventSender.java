/*
 * Lazily builds one shared ModuleReporter and sends error reports through it only when the debug
 * logger config reads 1.
 */
package app.tracking;

import android.os.Bundle;

import org.alex.analytics.LimitConfig;
import org.alex.analytics.biz.event.module.ModuleReporter;

public class EventSender {

  private static ModuleReporter instance = null;

  public static ModuleReporter getInstance() {
      if (instance == null) {
          // The second null check under the class lock stops two first callers from each creating
          // a reporter.
          synchronized (EventSender.class) {
              if (instance == null) {
                  instance = ModuleReporter.create("xAlex", 0, false);
              }
          }
      }
      return instance;
  }

  public static void sendDebugError(Bundle b) {
      if (AnalyticsManager.getConfigLong(LimitConfig.ENABLE_DEBUG_LOGGER) == 1){
          // The caller's bundle is changed in place, getting error code 5 before the report.
          b.putInt("AA_error_code", 5);
          getInstance().report(67253109, b);
      }
  }

  public static void sendErrorCode(int code) {
      if (AnalyticsManager.getConfigLong(LimitConfig.ENABLE_DEBUG_LOGGER) == 1) {
          Bundle b = new Bundle();
          b.putInt("AA_error_code", code);
          getInstance().report(67253109, b);
      }
  }
}
