package com.obvabex.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.report.event.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps the task manager leaves running: the user's own list ("user") and the apps the
 * system needs ("group": this app, the home screen and the input method), plus the time each
 * package was last cleaned.
 */
public final class WhiteAppsManager {
    private static final String PREFS_WHITE = "task_white_apps";
    private static final String PREFS_RECORD = "task_clean_record";
    private static final String KEY_USER = "user_white_apps";

    private static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The user's whitelist. */
    public static synchronized List<String> queryWhiteApps(Context context) {
        return new ArrayList<String>(prefs(context, PREFS_WHITE).getStringSet(KEY_USER, new HashSet<String>()));
    }

    public static synchronized void addWhiteApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Set<String> apps = new HashSet<String>(prefs(context, PREFS_WHITE).getStringSet(KEY_USER, new HashSet<String>()));
        apps.add(packageName);
        prefs(context, PREFS_WHITE).edit().putStringSet(KEY_USER, apps).apply();
    }

    public static synchronized void removeWhiteApp(Context context, String packageName) {
        Set<String> apps = new HashSet<String>(prefs(context, PREFS_WHITE).getStringSet(KEY_USER, new HashSet<String>()));
        apps.remove(packageName);
        prefs(context, PREFS_WHITE).edit().putStringSet(KEY_USER, apps).apply();
    }

    /** Both lists, under "user" and "group". */
    public static HashMap<String, List<String>> getWhiteListMap(Context context) {
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        map.put("user", queryWhiteApps(context));
        map.put("group", getGroupWhiteApps(context));
        return map;
    }

    /** Every package that is not to be cleaned. */
    public static List<String> getWhiteList(Context context) {
        List<String> list = queryWhiteApps(context);
        for (String pkg : getGroupWhiteApps(context)) {
            if (!list.contains(pkg)) {
                list.add(pkg);
            }
        }
        return list;
    }

    private static List<String> groupWhiteApps;

    private static synchronized List<String> getGroupWhiteApps(Context context) {
        if (groupWhiteApps != null) {
            return groupWhiteApps;
        }
        List<String> list = new ArrayList<String>();
        list.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, 0);
        if (launcher != null && launcher.activityInfo != null) {
            list.add(launcher.activityInfo.packageName);
        }
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(ime)) {
            list.add(ime.split("/")[0]);
        }
        groupWhiteApps = list;
        return list;
    }

    /** Records that the package was just cleaned. */
    public static void markRecent(Context context, String packageName) {
        prefs(context, PREFS_RECORD).edit().putLong(packageName, System.currentTimeMillis()).apply();
    }

    /** Forgets the clean record of a package, as when it was force-stopped. */
    public static void resetRecord(Context context, String packageName) {
        prefs(context, PREFS_RECORD).edit().remove(packageName).apply();
    }

    /** Drops the cached system list after the whitelist config changed. */
    public static synchronized void reload(Context context) {
        groupWhiteApps = null;
    }

    /** Reports the user's whitelist. */
    public static void reportWhiteApps(Context context) {
        List<String> apps = queryWhiteApps(context);
        if (apps.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("white_apps", new JSONArray(apps));
            EventReporter.getInstance(context).report("event_user_white_apps", object);
        } catch (Exception ignored) {
        }
    }
}
