/*
 * Shows a toast for a NoxInfo, cancelling the toast this class showed last so that toasts do not
 * queue up behind each other. Subclasses override createToast to supply the content.
 */
package app.update.toast;

import android.content.Context;
import android.widget.Toast;

import com.miralor.InfoHandler;
import com.miralor.data.NoxInfo;

import java.lang.ref.WeakReference;

/**
 * Description: 普通toast
 */
abstract class BaseToast implements InfoHandler {

  /**
   * Static and weak: shared by all subclasses, so any new toast cancels the previous one, and a
   * finished toast is not kept alive.
   */
  private static WeakReference<Toast> lastToast = new WeakReference<>(null);

  @Override
  public void handle(Context context, NoxInfo info) {
    final Toast toast = lastToast.get();
    if (toast != null) {
      toast.cancel();
    }

    Toast current = createToast(context, info);
    lastToast = new WeakReference<>(current);
    current.show();
  }

  protected Toast createToast(Context context, NoxInfo info) {
    return Toast.makeText(context, "", Toast.LENGTH_SHORT);
  }
}
