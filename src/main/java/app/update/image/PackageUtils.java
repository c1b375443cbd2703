/*
 * Static helpers for the APK of an update. They locate its download file through PlanetNeptune and
 * start a download through ApkDownloadManager unless the download recorded in preferences is still
 * running. They also check that the downloaded archive is at least the offered version. Through
 * PackageManager they read signatures, installed version codes and META-INF channel data.
 */
package app.update.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miralor.data.NoxInfo;

import java.io.File;

import org.homeplanet.util.ApkMetaReader;
import org.homeplanet.prefs.PrefStore;
import org.interlaken.common.util.ApkUtils;
import org.interlaken.common.util.HashUtils;
import org.neptune.download.DownloadExport;
import org.neptune.extention.PlanetNeptune;
import org.neptune.update.ApkDownloadManager;
import org.neptune.record.RecordKeys;

/**
 * Description: PackageUtil
 */
public final class PackageUtils {
  
  /**
   * 获取下载到本地文件
   */
  public static File getApkFile(NoxInfo info) {
    PlanetNeptune.getInstance();
    return PlanetNeptune.getDownloadFile(info.packageName);
  }

  /**
   * 添加下载
   *
   * */
  public static boolean startDownloadIfNeeded(Context context, NoxInfo info) {
    boolean result = false;

    DownloadExport downloadExport = PlanetNeptune.getInstance().components.getDownloadExport();
    if (downloadExport != null) {
      // The download id is stored under a per-package preferences name with the key "id". The
      // default -1 means no id was recorded, and the status query is then skipped.
      String key = RecordKeys.prefsName(info.packageName);
      long id = PrefStore.getLong(context, key, "id", -1L);
      if (id >= 0 && downloadExport.isDownloading(downloadExport.queryDownloadStatus(context, id))) {
        // Returns false while the recorded download is still running, so a repeated call does not
        // queue a second download. With no DownloadExport component the check is skipped and a
        // download is always requested.
        return result;
      }
    }
    ApkDownloadManager manager = ApkDownloadManager.getInstance(context);
    result = manager.download(info.packageName, PackageUtils.getApkFile(info));

    return result;
  }

  /**
   * Whether the downloaded APK of the offered version is in storage.
   */
  public static boolean isApkReady(Context context, NoxInfo info) {
    File file = getApkFile(info);
    if (file == null || !file.isFile()) {
      return false;
    }
    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
    // getPackageArchiveInfo returns null for an archive it cannot parse. An archive at version 41
    // against an offer of 42 gives false; 42 or higher gives true.
    return packageInfo != null && packageInfo.versionCode >= info.versionCode;
  }

  public static String getSignature(Context context, String packagePath) {
    PackageInfo packageInfo = null;
    try {
      packageInfo = context.getPackageManager().getPackageArchiveInfo(packagePath, PackageManager.GET_SIGNATURES);
    } catch (Exception ignored) {
    }

    // Returns null when the archive cannot be read; otherwise it returns the hash of the signature
    // bytes obtained with GET_SIGNATURES.
    return packageInfo != null ? HashUtils.hash(ApkUtils.getSignatureData(packageInfo.signatures)) : null;
  }

  /**
   * 获取指定包名对应的安装包的版本号
   */
  public static int getVersionCode(Context context, String packageName) {
    // Stays -1 when the package is not installed.
    int versionCode = -1;
    try {
      PackageManager manager = context.getPackageManager();
      PackageInfo info = manager.getPackageInfo(packageName, 0);
      versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    return versionCode;
  }

  /**
   * 读取指定包名对应安装包中以META-INF/np_开头的信息
   */
  public static String getMetaChannel(Context context, String packageName) {
    String apkPath;
    try {
      PackageManager manager = context.getPackageManager();
      ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
      apkPath = appInfo.sourceDir;
      // Reads from the installed APK at sourceDir, so a package that is not installed gives null.
      return ApkMetaReader.read(apkPath, "META-INF/np_");
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    return null;
  }
}
