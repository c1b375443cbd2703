/*
 * Builds a long-duration toast from the nox_az_toast layout, filling its title and content with
 * the install strings formatted with the app label for the info's package. CustomToastTask shows
 * it through BaseToast.handle, which first cancels the previous toast.
 */
package app.update.toast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miralor.R;
import com.miralor.data.NoxInfo;

import app.util2.AppInfoUtils;

/**
 * Description: 使用自定义布局的Toast
 */
public final class CustomToast extends BaseToast {
  @Override
  protected final Toast createToast(Context context, NoxInfo info) {
    Toast toast = new Toast(context);
    View view = View.inflate(context, R.layout.nox_az_toast, null);
    TextView title = (TextView) view.findViewById(R.id.nox_az_toast_title);
    TextView content = (TextView) view.findViewById(R.id.nox_az_toast_content);

    CharSequence appName = AppInfoUtils.getAppLabel(context, info.packageName, info);

    title.setText(context.getString(R.string.app_update_normal_install_title, appName));
    content.setText(context.getString(R.string.app_update_normal_install_content, appName));
    toast.setView(view);
    toast.setDuration(Toast.LENGTH_LONG);

    return toast;
  }
}
