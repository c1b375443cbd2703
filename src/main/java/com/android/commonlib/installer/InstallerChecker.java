/*
 * Decides whether a package is an app installer: two well-known installer package names are
 * accepted outright, and any other name is looked up in a set of packages that handle install
 * intents, queried once and cached in a static field for later calls.
 */
package com.android.commonlib.installer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstallerChecker {

	/**
	 * 安装器包名
	 */
	private static Set<String> installerPackages = null;

	/**
	 * 查询手机里面所有安装器的包名,判断给定包名是否为安装器包名.
	 */
	public static boolean isPackageInstaller(Context context, String packageName) {
		if ("com.android.packageinstaller".equals(packageName)
				|| "com.google.android.packageinstaller".equals(packageName)) {
			return true;
		}

		// The lock makes the query run once even under concurrent callers; a failed query caches
		// an empty set and is never retried.
		synchronized (InstallerChecker.class) {
			if (installerPackages == null) {
				installerPackages = queryInstallerPackages(context);
			}
		}
		return installerPackages.contains(packageName);
	}

	private static Set<String> queryInstallerPackages(Context context) {
		try {
			HashSet<String> packages = new HashSet<String>();
			Intent itemInstall = new Intent();

			itemInstall.setAction(Intent.ACTION_INSTALL_PACKAGE);

			// The file need not exist; the URI and archive MIME type only shape the intent so that
			// activities registered for APK installs resolve.
			Uri tempUri = Uri.fromFile(new File(context.getFilesDir(), "test.apk"));
			itemInstall.setDataAndType(tempUri, "application/vnd.android.package-archive");
			List<ResolveInfo> ritems = context.getPackageManager().queryIntentActivities(itemInstall, 0);
			if (ritems != null) {
				for (ResolveInfo resolveInfo : ritems) {
					packages.add(resolveInfo.activityInfo.packageName);
				}
			}
			return packages;
		} catch (Exception e) {
			return Collections.<String> emptySet();
		}

	}
}
