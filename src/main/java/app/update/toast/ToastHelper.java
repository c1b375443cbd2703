/*
 * Shows plain long toasts. showToast is package-private for the task classes, and
 * showNoUpdateToast posts the no-update message for a manual check to the main thread through
 * MainThreadRunner.
 */
package app.update.toast;

import android.content.Context;
import android.widget.Toast;

import com.miralor.NoxConfig;
import com.miralor.R;
import com.miralor.data.NoxInfo;

import app.update.UpdateManager;
import app.util2.MainThreadRunner;

import java.util.concurrent.Callable;

/**
 * Description: 封装创建自定义toast的各种task
 */
public final class ToastHelper {

  static void showToast(Context context, String content) {
    Toast.makeText(context, content, Toast.LENGTH_LONG).show();
  }

  public static void showNoUpdateToast(Context context, NoxInfo info) {
    // The application context is captured instead of the caller's context, so the posted callable
    // does not keep an Activity alive until it runs.
    final Context appContext = context.getApplicationContext();
    MainThreadRunner.runOnMainThread(new Callable<Void>() {
      @Override
      public final Void call() throws Exception {
        NoxConfig config = UpdateManager.getInstance().config;
        ToastHelper.showToast(appContext, appContext.getString(R.string.app_update_manual_check_no_update_toast));
        return null;
      }
    });
  }
}
