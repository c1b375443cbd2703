/*
 * Returns the installed packages from PackageManager with no extra flags, or null if the call
 * throws; the method is synchronized, so concurrent callers query one at a time.
 */
package com.selvatia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 已安装列表获取工具类
 */
public final class PackageLister {

	/**
	 * 获得已安装应用程序列表
	 * 
	 * @param context
	 * @return 失败时为null
	 */
	public static synchronized List<PackageInfo> listInstalledPackages(
			Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgInfoList = null;
		try {
			pkgInfoList = pm.getInstalledPackages(0);
		} catch (Exception e) {
		}
		return pkgInfoList;
	}

}
