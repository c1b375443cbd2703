/*
 * Context-weak task that, once a context is available, deletes the info's APK file if PackageUtils
 * returns one. It then clears all notifications through NotificationSender and calls clear on the
 * configured ImageLoader, if there is one.
 */
package app.update;

import android.content.Context;

import app.update.image.PackageUtils;
import app.update.notification.NotificationSender;
import app.util2.ContextWeakTask;

import com.miralor.ImageLoader;
import com.miralor.data.NoxInfo;

import java.io.File;

public final class CleanupTask extends ContextWeakTask {
    final UpdateManager manager;
    final NoxInfo info;

    public CleanupTask(UpdateManager manager, Context context, NoxInfo info) {
        super(context);
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final void onContextReady(Context context) {
        File apkFile = PackageUtils.getApkFile(info);
        if (apkFile != null) {
            apkFile.delete();
        }
        NotificationSender.clearAll(context);
        // manager.config must be assigned before this runs, because it is read without a null
        // check.
        ImageLoader imageLoader = this.manager.config.getImageLoader();
        if (imageLoader != null) {
            imageLoader.clear(context);
        }
    }
}
