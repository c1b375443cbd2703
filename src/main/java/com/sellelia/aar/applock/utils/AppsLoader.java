package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.sellelia.aar.applock.i.a.SearchItem;
import com.sellelia.aar.applock.i.a.Selectable;
import com.sellelia.aar.applock.j.LockedAppsPrefs;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the launchable apps into two lists: the featured ones (social, photo and video apps and
 * the default SMS app), which the lock list recommends, and all others. Each item's label is the
 * package name and its text the app's name.
 */
public final class AppsLoader {

    public static ArrayList<Selectable> featuredApps = new ArrayList<>();
    public static ArrayList<Selectable> otherApps = new ArrayList<>();

    /**
     * Runs synchronously; call it off the main thread.
     */
    public static synchronized void loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        String smsPackage = null;
        try {
            smsPackage = Telephony.Sms.getDefaultSmsPackage(context);
        } catch (Exception ignored) {
        }
        ArrayList<SearchItem> featured = new ArrayList<>();
        ArrayList<SearchItem> others = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        List<ResolveInfo> launcherActivities = LauncherUtils.getLauncherActivities(context);
        if (launcherActivities != null) {
            for (ResolveInfo info : launcherActivities) {
                ApplicationInfo appInfo = info.activityInfo.applicationInfo;
                String pkg = info.activityInfo.packageName;
                if (pkg.equals(context.getPackageName()) || !seen.add(pkg)) {
                    continue;
                }
                boolean locked = LockedAppsPrefs.isLockedApp(pkg);
                SearchItem item = new SearchItem(pkg, pkg, getSafeLabel(pkg, appInfo, pm), locked, locked);
                if (pkg.equals(smsPackage) || isFeaturedCategory(appInfo)) {
                    featured.add(item);
                } else {
                    others.add(item);
                }
            }
        }
        Comparator<SearchItem> byName = new Comparator<SearchItem>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(SearchItem a, SearchItem b) {
                return collator.compare(a.appName, b.appName);
            }
        };
        Collections.sort(featured, byName);
        Collections.sort(others, byName);
        featuredApps = new ArrayList<Selectable>(featured);
        otherApps = new ArrayList<Selectable>(others);
    }

    private static boolean isFeaturedCategory(ApplicationInfo appInfo) {
        if (appInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        return appInfo.category == ApplicationInfo.CATEGORY_SOCIAL
                || appInfo.category == ApplicationInfo.CATEGORY_IMAGE
                || appInfo.category == ApplicationInfo.CATEGORY_VIDEO;
    }

    /**
     * The app's label, or the package name when the label can't be read.
     */
    public static String getSafeLabel(String packageName, ApplicationInfo appInfo, PackageManager pm) {
        try {
            CharSequence label = pm.getApplicationLabel(appInfo);
            if (!TextUtils.isEmpty(label)) {
                return label.toString().trim();
            }
        } catch (Exception ignored) {
        }
        return packageName;
    }
}
