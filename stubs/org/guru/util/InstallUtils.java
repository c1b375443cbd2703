// Stands in for the guru upgrade SDK's installer: opens the downloaded APK with the system package installer.
package org.guru.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.guru.a.b.a.c_2;

import java.io.File;

public class InstallUtils {
    public static void install(Context context, c_2 info) {
        if (info == null || !info.isApkReady()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(info.apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
