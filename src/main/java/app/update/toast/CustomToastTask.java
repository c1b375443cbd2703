/*
 * A Callable that shows a CustomToast for the given info. InstallHelper runs it through
 * MainThreadRunner with the application context, so the toast is created on the main thread.
 */
package app.update.toast;

import android.content.Context;

import com.miralor.NoxConfig;
import com.miralor.data.NoxInfo;

import app.update.UpdateManager;

import java.util.concurrent.Callable;

public final class CustomToastTask implements Callable<Void> {
  final Context context;
  final NoxInfo info;

  public CustomToastTask(Context context, NoxInfo info) {
    this.context = context;
    this.info = info;
  }

  @Override
  public final Void call() throws Exception {
    NoxConfig config = UpdateManager.getInstance().config;
    new CustomToast().handle(context, info);
    return null;
  }
}
