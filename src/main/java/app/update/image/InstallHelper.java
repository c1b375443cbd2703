/*
 * Starts installing an APK that is already downloaded for the given NoxInfo, returning false when
 * PackageUtils finds no file. If withGuide is set and unknown sources are not allowed, it opens
 * the security settings and posts GuideLaunchTask to the main thread one second later, returning
 * false. If the settings cannot be opened, it calls itself once without the guide. Otherwise it
 * calls ApkUtils.install and shows a CustomToast through CustomToastTask on the main thread.
 */
package app.update.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miralor.data.NoxInfo;

import app.update.toast.CustomToastTask;
import app.util2.MainThreadRunner;
import ui.guide.GuideLaunchTask;
import ui.guide.UnknownSourceUtils;

import org.interlaken.common.util.ApkUtils;

import java.io.File;

public final class InstallHelper {

    public static boolean installIfPresent(Context context, NoxInfo info, boolean withGuide) {
        boolean startInstall = false;
        File file = PackageUtils.getApkFile(info);
        if (file == null || !file.exists()) {
            return false;
        }

        if (withGuide && !UnknownSourceUtils.isUnknownSourceAllowed(context)) {
            // 未允许未知来源时先打开设置,再延迟启动安装引导
            if (UnknownSourceUtils.openSecuritySettings(context)) {
                new Handler(Looper.getMainLooper()).postDelayed(new GuideLaunchTask(context, info), 1000L);
            } else {
                // 打开设置失败,则不带引导重新走安装流程
                installIfPresent(context, info, false);
                return false;
            }
        } else {
            ApkUtils.install(context, file.getPath());
            startInstall = true;
            // The application context is handed to the posted toast task so that the caller's
            // Activity is not held until the task runs.
            Context appContext = context.getApplicationContext();
            MainThreadRunner.runOnMainThread(new CustomToastTask(appContext.getApplicationContext(), info));
        }

        return startInstall;
    }
}
