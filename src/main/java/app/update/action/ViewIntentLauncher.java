/*
 * Opens the stored URL with an ACTION_VIEW intent in a new task. If starting that activity throws,
 * it hands the same NoxInfo and URL to MarketInstallTask.launchMarket and returns that result
 * instead. As a Condition, test casts its argument to Context, so callers must pass a Context.
 */
package app.update.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miralor.Condition;
import com.miralor.NoxConfig;
import com.miralor.data.NoxInfo;

import app.check.MarketInstallTask;
import app.update.UpdateManager;

/**
 * Description: VIEW action的Intent
 */
public final class ViewIntentLauncher implements Condition<Object> {

  private final NoxInfo info;
  private final String url;
  private final String fallbackUrl = null;

  @Override
  public final boolean test(Object content) {
    return launch((Context) content);
  }

  public ViewIntentLauncher(NoxInfo info, String url) {
    this.info = info;
    this.url = url;
  }

  public final boolean launch(Context context) {
    NoxConfig config = UpdateManager.getInstance().config;
    return startViewIntent(context);
  }

  /**
   * 拉起Action_View的Intent
   *
   * @param context appContext
   * @return 是否拉起成功
   */
  private boolean startViewIntent(Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // NEW_TASK is needed so that a non-Activity context, such as the application context, can
    // start the activity; without it startActivity throws from such a context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    try {
      context.startActivity(intent);

      return true;
    } catch (Exception exception) {
      // 拉起失败时改走应用市场
    }

    // Reached only when startActivity threw, so the result of the market attempt becomes the
    // result of the whole launch.
    MarketInstallTask marketInstallTask = new MarketInstallTask(info, url);
    return marketInstallTask.launchMarket(context);
  }
}
