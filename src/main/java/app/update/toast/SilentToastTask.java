/*
 * A Callable that shows the nox_silent_az_toast message, formatted with the app label for the
 * info's package, as a long toast through ToastHelper.showToast. It needs to run on a Looper
 * thread.
 */
package app.update.toast;

import android.content.Context;

import com.miralor.NoxConfig;
import com.miralor.R;
import com.miralor.data.NoxInfo;

import app.update.UpdateManager;
import app.util2.AppInfoUtils;

import java.util.concurrent.Callable;

public final class SilentToastTask implements Callable<Void> {
  final Context context;
  final NoxInfo info;

  public SilentToastTask(Context context, NoxInfo info) {
    this.context = context;
    this.info = info;
  }

  @Override
  public final Void call() throws Exception {
    NoxConfig config = UpdateManager.getInstance().config;
    ToastHelper.showToast(context, context.getString(R.string.nox_silent_az_toast, AppInfoUtils.getAppLabel(context, info.packageName, info)));
    return null;
  }
}
