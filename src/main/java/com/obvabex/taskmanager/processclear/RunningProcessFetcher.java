package com.obvabex.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;

import com.obvabex.taskmanager.WhiteAppsManager;
import com.sellelia.aar.applock.usage.UsageAccessHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the running apps from ActivityManager, one entry per package, with the memory of all its
 * processes; an app of importance foreground or above is in front.
 */
public final class RunningProcessFetcher {

    /**
     * From Lollipop on, other apps' processes are only visible with usage access.
     */
    public static boolean isUsageAccessRequired() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean hasUsageAccess(Context context) {
        return UsageAccessHelper.hasUsageAccess(context);
    }

    /**
     * Running user apps other than this one; system apps are left out.
     */
    public static List<ProcessRunningInfo> fetch(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<String> whites = WhiteAppsManager.getWhiteList(context);
        Map<String, ProcessRunningInfo> byPackage = new LinkedHashMap<String, ProcessRunningInfo>();
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<ProcessRunningInfo>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] packages = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList
                    : process.processName != null ? new String[]{process.processName.split(":")[0]} : new String[0];
            int memory = 0;
            try {
                Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{process.pid});
                if (infos != null && infos.length > 0 && infos[0] != null) {
                    memory = infos[0].getTotalPss();
                }
            } catch (Exception ignored) {
            }
            for (String packageName : packages) {
                if (packageName.equals(context.getPackageName()) || isSystemApp(pm, packageName)) {
                    continue;
                }
                ProcessRunningInfo info = byPackage.get(packageName);
                if (info == null) {
                    info = new ProcessRunningInfo();
                    info.packageName = packageName;
                    info.importance = process.importance;
                    info.whiteApp = whites.contains(packageName);
                    info.startTime = startTimeOf(process.pid);
                    info.endTime = System.currentTimeMillis();
                    byPackage.put(packageName, info);
                } else if (process.importance < info.importance) {
                    info.importance = process.importance;
                }
                info.foreground = info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                info.memory += memory / packages.length;
            }
        }
        return new ArrayList<ProcessRunningInfo>(byPackage.values());
    }

    /**
     * When the process started (wall clock): its start in clock ticks since boot, from
     * /proc/<pid>/stat, after the boot time; 0 when it cannot be read. /proc counts 100 ticks a
     * second (USER_HZ).
     */
    private static long startTimeOf(int pid) {
        long ticks = RunningProcessInfo.readStartTime(pid);
        if (ticks <= 0) {
            return 0;
        }
        return System.currentTimeMillis() - SystemClock.elapsedRealtime() + ticks * 10;
    }

    private static boolean isSystemApp(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        } catch (Exception e) {
            // Not an installed package: nothing to list.
            return true;
        }
    }
}
