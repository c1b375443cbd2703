package com.renrenor.tools.booster.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Input for the boost tests: installed apps with running processes and their memory on the shadows,
 * usage access as the user sets it, and the texts a screen shows.
 */
@Implements(ActivityManager.class)
public class RunningApps extends ShadowActivityManager {
    /** Memory (PSS, KB) of each running pid; ActivityManager's shadow has none of its own. */
    public static final Map<Integer, Integer> pss = new HashMap<>();
    /** Every package stopped with killBackgroundProcesses, in order (the stock shadow keeps the last one). */
    public static final List<String> stopped = new ArrayList<>();
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = pss.get(pids[i]);
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        super.killBackgroundProcesses(packageName);
        synchronized (stopped) {
            stopped.add(packageName);
        }
    }

    public static void reset(Context context) {
        pss.clear();
        stopped.clear();
        shadow(context).processes.clear();
    }

    private static RunningApps shadow(Context context) {
        return Shadow.extract(context.getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Installs the app and starts one process of it with the given importance and memory. */
    public static void run(Context context, String packageName, String label, int pid, int importance, int memoryKb) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[]{packageName});
        process.importance = importance;
        pss.put(pid, memoryKb);
        RunningApps shadow = shadow(context);
        shadow.processes.add(process);
        shadow.setProcesses(shadow.processes);
    }

    public static void setUsageAccess(Context context, boolean granted) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /** Lets worker threads and the main looper run until the screen shows the text (at most 4 s), then returns its texts. */
    public static List<String> waitForText(android.app.Activity activity, String expected) throws Exception {
        waitFor(() -> texts(activity).contains(expected));
        return texts(activity);
    }

    /** The texts the screen shows, once laid out. */
    public static List<String> texts(android.app.Activity activity) {
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        collect(root, texts);
        return texts;
    }

    /** Lets worker threads and the main looper run until the condition holds (at most 4 s). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
