/*
 * Handles the (status, UpdateBean) pair from an update check. A non-zero status or a null bean
 * counts as failure, and a null or empty item list shows the no-update toast. A non-empty list is
 * saved through NoxInfoStore, and the task then checks the info reloaded for the package. The
 * failure consumer and task are fixed at construction.
 */
package app.update;

import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import app.update.toast.ToastHelper;

import bolts.Task;

import com.miralor.ContextConsumer;
import com.miralor.NoxTask;
import com.miralor.R;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoStore;

import java.util.concurrent.Callable;

import org.neptune.bean.UpdateBean;

public final class UpdateResultCallback extends ContextConsumer {
    final UpdateManager manager;
    final ContextConsumer failure;

    final ContextConsumer successCallback;
    final NoxInfo info;
    final String packageName;
    final NoxTask task;

    public UpdateResultCallback(
            UpdateManager updateManager,
            Context context,
            NoxInfo info,
            NoxTask task,
            String packageName,
            ContextConsumer failure) {
        super(context);
        this.manager = updateManager;
        this.successCallback = null;
        this.info = info;
        this.task = task;
        this.packageName = packageName;
        this.failure = failure;
    }

    @Override
    public final void accept(Context context, Object pair) {
        // The cast is unchecked. ResultForwarder builds the Pair from an Integer status and an
        // UpdateBean or null.
        Pair<Integer, UpdateBean> resultPair = (Pair<Integer, UpdateBean>) pair;
        // For example, status 0 with a null bean and status 3 with a bean both take this branch;
        // only status 0 with a bean reaches the item checks.
        if (resultPair.second == null || resultPair.first != 0) {
            // Status -1 gets a failure toast scheduled through Task on the UI thread. Any other failure
            // goes to the failure consumer instead.
            if (resultPair.first == -1) {
                // Task.call with UI_THREAD_EXECUTOR runs the callable on the main thread, so the
                // toast can be shown even when this method runs elsewhere.
                final Context applicationContext = context.getApplicationContext();
                Task.call(new Callable() {
                    @Override
                    public final Object call() throws Exception {
                        Toast.makeText(applicationContext, applicationContext.getString(R.string.app_update_manual_check_fail_toast),
                                Toast.LENGTH_SHORT).show();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            } else {
                // When reached from UpdateManager.check, this is the NoUpdateCallback, so any
                // failure other than -1 shows the no-update toast.
                this.failure.test(context);
            }
        } else if (((UpdateBean) resultPair.second).items == null
                || ((UpdateBean) resultPair.second).items.isEmpty()) {
            // Uses the NoxInfo loaded before the request was sent, not anything from the bean.
            ToastHelper.showNoUpdateToast(context, this.info);
        } else {
            // copy() may throw CloneNotSupportedException; that exception is swallowed, and saving
            // still happens below.
            try {
                if (this.successCallback != null) {
                    this.successCallback.test(((UpdateBean) resultPair.second).copy());
                }
            } catch (CloneNotSupportedException ignore) {
            }
            // Keeps the offered updates, then reloads stored info for the package instead of using
            // the bean, so the task sees what was persisted.
            NoxInfoStore.save(context, (UpdateBean) resultPair.second);
            this.task.check(NoxInfoStore.load(context, this.packageName));
        }
    }
}
