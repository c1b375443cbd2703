/*
 * A Callable that shows the manual-check message as a long toast through ToastHelper.showToast. It
 * needs to run on a Looper thread, such as the main thread.
 */
package app.update.toast;

import android.content.Context;

import com.miralor.NoxConfig;
import com.miralor.R;

import app.update.UpdateManager;

import java.util.concurrent.Callable;

public final class ManualCheckToastTask implements Callable<Void> {
  final Context context;

  public ManualCheckToastTask(Context context) {
    this.context = context;
  }

  @Override
  public final Void call() throws Exception {
    NoxConfig config = UpdateManager.getInstance().config;
    ToastHelper.showToast(context, context.getString(R.string.nox_manual_check_sj_toast));
    return null;
  }
}
