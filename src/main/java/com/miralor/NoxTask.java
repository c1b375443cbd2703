/*
 * Decides whether an offered update should go ahead by comparing its version with the installed
 * package and with any APK already stored for it. When an update is needed, check calls the
 * subclass hook onUpdateRequired. When the installed app or a stored APK already covers the offer,
 * sendInstall shows a no-update toast and may report an install event from the stored version
 * record. startTime holds the time of construction.
 */
package com.miralor;

import android.content.Context;

import com.miralor.data.NoxInfo;

import java.io.File;

import app.update.image.PackageUtils;
import app.update.toast.ToastHelper;

import org.interlaken.common.utils.DigestUtils;
import org.interlaken.common.utils.PackageInfoUtils;
import org.neptune.bean.UpdateInfoBean;
import org.neptune.update.InstallReporter;
import org.neptune.update.VersionStore;

public abstract class NoxTask {

    public final Context context;

    public String packageName;

    public long startTime = System.currentTimeMillis();

    public NoxTask(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Calls onUpdateRequired when the offered version is newer than the installed one and no
     * equal-or-newer APK already sits in storage; otherwise the no-update path runs.
     */
    public final void check(NoxInfo info) {
        boolean upgrade;
        // updateType -1 skips every branch, so neither the hook nor the toast runs.
        if (info.updateType == -1) {
            upgrade = false;
        } else if (!PackageInfoUtils.isInstalled(context, info.packageName)) {
            // Not installed: a stored APK newer than the offer suppresses the update. For example,
            // offer 5 with file 6 gives the toast, while offer 5 with file 5 or 4 calls the hook.
            File file = PackageUtils.getApkFile(info);
            if (file != null && file.exists()) {
                upgrade = info.versionCode >= PackageUtils.getVersionCode(context, file.getAbsolutePath());
                if (!upgrade) {
                    sendInstall(context, info);
                }
            } else {
                upgrade = true;
            }
        } else {
            int versionCode = info.versionCode;
            int currentCode = PackageInfoUtils.getVersionCode(context, info.packageName);
            // Strictly newer only: offer 10 over installed 9 upgrades, while offer 9 over
            // installed 9 goes to the toast branch.
            upgrade = versionCode > currentCode;
            if (upgrade) {
                File file = PackageUtils.getApkFile(info);
                if (file != null && file.exists()) {
                    // The stored APK counts only if its signature matches the digest of the
                    // installed app's signature; a missing or different signature ignores the file
                    // and upgrades.
                    String signature = DigestUtils.digest(PackageInfoUtils.getSignature(context, info.packageName));
                    String signature2 = PackageUtils.getSignature(context, file.getAbsolutePath());
                    if (signature == null || signature2 == null || !signature.equals(signature2)) {
                        upgrade = true;
                    } else {
                        // Same rule as the not-installed case: a stored file newer than the offer
                        // gives the toast instead of the hook.
                        upgrade = versionCode >= PackageUtils.getVersionCode(context, file.getAbsolutePath());
                        if (!upgrade) {
                            sendInstall(context, info);
                        }
                    }
                } else {
                    upgrade = true;
                }
            } else {
                // The installed version is the offered one or newer, so only the no-update path runs.
                sendInstall(context, info);
            }
        }
        if (upgrade) {
            onUpdateRequired(info);
        }
    }

    /**
     * Always shows the no-update toast, but reports an install event only when the stored version
     * record's type is not -1.
     */
    private static void sendInstall(Context context, NoxInfo info) {
        ToastHelper.showNoUpdateToast(context, info);
        UpdateInfoBean.Version ver = VersionStore.get(context, info.packageName);
        if (ver.type != -1) {
            InstallReporter.Event event = InstallReporter.createEvent(ver);
            InstallReporter.getInstance(context).report(event);
        }
    }

    public abstract void onUpdateRequired(NoxInfo info);
}
