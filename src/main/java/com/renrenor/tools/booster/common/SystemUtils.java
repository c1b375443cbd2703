/*
 * Static helpers for Android system queries and UI chores; they share nothing but the number
 * format used by formatSize. The dialog helpers guard show and dismiss against finishing
 * activities and swallow errors. The default-app checks for SMS, launcher and input method combine
 * package-manager or settings lookups, using reflection where an API call is made by name. The
 * memory readers parse /proc/meminfo and return kilobytes, or -1 on failure. The launch helpers
 * fall back from a specific component to the whole package.
 */
package com.renrenor.tools.booster.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renrenor.tools.booster.R;

import com.renrenor.tools.booster.common.PackageUtils;
import org.interlaken.common.utils.SystemServices;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class SystemUtils {

    /**
     * Formatter used by formatSize, limited to two decimal places by the static block below. It
     * takes the default locale at class load, so the decimal separator follows that locale.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }
    /**
     * Shows the dialog only when its context is not a finishing Activity and it is not already
     * showing. Any throwable from show is ignored.
     */
    public static void showDialogSafely(Dialog dialog) {
    	if (dialog != null) {
            try {
                Context context = dialog.getContext();
                if ((context == null || !(context instanceof Activity) || !((Activity) context).isFinishing())
                        && (dialog == null || !dialog.isShowing())) {
                    dialog.show();
                }
            } catch (Throwable throwable) {
                // Nothing
            }
    	}
    }
    
    /**
     * Counterpart of showDialogSafely: dismisses only a showing dialog whose Activity is not
     * finishing.
     */
    public static void dismissDialogSafely(Dialog dialog) {
    	if (dialog != null) {
            try {
                Context context = dialog.getContext();
                if ((context == null || !(context instanceof Activity) || !((Activity) context).isFinishing())
                        && (dialog != null && dialog.isShowing())) {
                    dialog.dismiss();
                }
            } catch (Throwable throwable) {
                // Nothing
            }
    	}
    }

    /**
     * Calls Telephony.Sms.getDefaultSmsPackage by reflection. Returns null if the class or method
     * cannot be found or the call fails.
     */
    private static String getDefaultSmsPackage(Context context) {
        String defaultPkg = null;
        try {
            Class<?> cls = Class.forName("android.provider.Telephony$Sms");
            Method method = cls.getMethod("getDefaultSmsPackage", Context.class);
            defaultPkg = (String) method.invoke(null, context);
        } catch (Exception e) {
            defaultPkg = null;
        }
        return defaultPkg;
    }

    /**
     * From API 19 the platform's default SMS app is asked for. Below that, it takes the first
     * SMS-capable activity whose package has preferred activities registered. Null means no
     * package qualified.
     */
    public static String getSmsPackage(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 19) {
            name = getDefaultSmsPackage(context);
        } else {
            // The do/while(false) runs once; the break leaves only the for loop.
            do {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "", null));
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        if (resolveInfo != null) {
                            List<ComponentName> prefActList = new ArrayList<ComponentName>();
                            List<IntentFilter> intentList = new ArrayList<IntentFilter>();
                            pm.getPreferredActivities(intentList, prefActList, resolveInfo.activityInfo.packageName);
                            if (prefActList.size() > 0) {
                                name = resolveInfo.activityInfo.packageName;
                                break;
                            }
                        }
                    }
                }
            } while (false);
        }
        return name;
    }
    
    /**
     * Returns the MemTotal figure from /proc/meminfo in the file's unit, kilobytes, or -1 if the
     * line is missing or unreadable. Example: "MemTotal:   3882564 kB" splits on runs of spaces
     * into MemTotal:, 3882564 and kB, giving 3882564.
     */
    public static long getTotalMemory() {
        long size = -1;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = null;
            String[] items = null;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    items = line.split(" +");
                    break;
                }
            }
            if (items != null && items.length > 1) {
                size = Long.valueOf(items[1]);
            }
        } catch (Exception e) {
            size = -1;
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e2) {
                // Nothing
            }
        }
        return size;
    }

    /**
     * Estimates free memory as MemFree + Buffers + Cached in kilobytes and stops reading after the
     * third match. If any of the three lines is missing, its value stays null and Long.valueOf
     * throws, so the result is -1.
     */
    public static long getAvailableMemory() {
        long size = -1;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = null;
            String timelyFree = null;
            String buffers = null;
            String cached = null;
            int n = 0;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemFree")) {
                    n++;
                    timelyFree = line.split(" +")[1];
                    if (n >= 3) {
                        break;
                    }
                } else {
                    if (line.startsWith("Buffers")) {
                        n++;
                        buffers = line.split(" +")[1];
                        if (n >= 3) {
                            break;
                        }
                    } else {
                        // startsWith keeps SwapCached out, since that line does not begin with
                        // Cached.
                        if (line.startsWith("Cached")) {
                            n++;
                            cached = line.split(" +")[1];
                            if (n >= 3) {
                                break;
                            }
                        }
                    }
                }
            }
            size = Long.valueOf(timelyFree) + Long.valueOf(buffers) + Long.valueOf(cached);
        } catch (Exception e) {
            size = -1;
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e2) {
                // Nothing
            }
        }
        return size;
    }
    
    /**
     * Formats a byte count in 1024 steps with up to two decimals in the default locale. Zero gives
     * a bare 0, and anything below 1024, negatives included, gives whole bytes. Example: 1536
     * gives 1.5KB and 3221225472 gives 3GB.
     */
    public static String formatSize(long size) {
        if (size == 0) {
            return "0";
        } else {
            if (size < 1024) {
                return size + "B";
            } else {
                if (size < 1024 * 1024) {
                    return numberFormat.format((float) size / 1024) + "KB";
                } else if (size < 1024 * 1024 * 1024) {
                    return numberFormat.format((float) size / 1024 / 1024) + "MB";
                } else {
                    return numberFormat.format((float) size / 1024 / 1024 / 1024) + "GB";
                }
            }
        }
    }
    
    /**
     * Passes this app's own package with a null class to PackageUtils.openComponent and falls back
     * to openPackage when that returns false.
     */
    public static void openAppSettings(Context context) {
        String pkgName = context.getPackageName();
        if (!PackageUtils.openComponent(context, pkgName, null)) {
            PackageUtils.openPackage(context, pkgName);
        }
    }
    
    /**
     * A null or empty package name does nothing; otherwise the same component-then-package
     * fallback applies.
     */
    public static void openPackage(Context context, String pkgName, String className) {
        if (!TextUtils.isEmpty(pkgName)) {
            if (!PackageUtils.openComponent(context, pkgName, className)) {
                PackageUtils.openPackage(context, pkgName);
            }
        }
    }
    
    /**
     * Uses R.layout.toast_layout instead of the stock toast view, so the text goes into its
     * toast_text view; that layout must contain the id or setText fails.
     */
    public static void showToast(final Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.toast_layout, null);
        TextView txtView = (TextView) toastView.findViewById(R.id.toast_text);
        txtView.setText(text);
        toast.setView(toastView);
        toast.setDuration(duration);
        toast.show();
    }
    
    public static void showToast(final Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the app. Returns false when the
     * package has no launch intent or startActivity throws.
     */
    public final static boolean launchApp(Context context, String pkgname) {
    	Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
    	if (null != mainIntent) {
    		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(mainIntent);
                return true;
            } catch (Exception e) {
                // Nothing
            }
    	}
    	return false;
    }
    
    /**
     * True if a running process whose name equals this package name has foreground importance.
     */
    public final static boolean isAppInForeground(Context context) {
    	final ActivityManager activityManager = (ActivityManager) SystemServices.getSystemService(context, "activity");
    	List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    	// Process names are compared with equals, so a secondary process named package:suffix does
    	// not count.
    	for (int i = 0, count = appProcesses.size(); i < count; i++) {
    		final ActivityManager.RunningAppProcessInfo processInfo = appProcesses.get(i);
    		if (processInfo.processName.equals(context.getPackageName())
    				&& processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Lists every activity that handles the home intent. Any throwable yields null, which
     * isDefaultLauncher treats as no match.
     */
    private static List<ResolveInfo> queryHomeActivities(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            return context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Throwable tr) {
            // Nothing
        }
        return null;
    }
    
    /**
     * Lists installed input methods; any throwable, including a missing service, yields null.
     */
    private static List<InputMethodInfo> queryInputMethods(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            return imm.getInputMethodList();
        } catch (Throwable tr) {
            // Nothing
        }
        return null;
    }
    
    /**
     * True when exactly one home activity resolves and it belongs to pkgName, or when the
     * preferred home activity belongs to pkgName.
     */
    public static boolean isDefaultLauncher(Context context, String pkgName) {
        List<ResolveInfo> list = queryHomeActivities(context);
        if (list != null && !list.isEmpty() && list.size() == 1) {
            ResolveInfo info = list.get(0);
            if (info != null && info.activityInfo.packageName.equals(pkgName)) {
                return true;
            }
        }
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // This second check covers devices with several launchers where one has been set as the
        // default; only the package is compared.
        ResolveInfo preferred = context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (preferred != null && preferred.activityInfo != null && preferred.activityInfo.packageName.equals(pkgName)) {
            return true;
        }
        return false;
    }

    /**
     * True when exactly one input method is installed and it belongs to pkgName, or when the
     * selected input method belongs to pkgName.
     */
    public static boolean isDefaultInputMethod(Context context, String pkgName) {
        List<InputMethodInfo> list = queryInputMethods(context);
        if (list != null && !list.isEmpty() && list.size() == 1) {
            InputMethodInfo info = list.get(0);
            if (info != null && info.getPackageName().equals(pkgName)) {
                return true;
            }
        }
        // The setting holds a flattened component such as pkg/.Service. A null or unparsable value
        // gives no component and so no match.
        String imeId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName current = imeId == null ? null : ComponentName.unflattenFromString(imeId);
        if (current != null && current.getPackageName().equals(pkgName)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the focused view's window token; when nothing has focus, nothing happens.
     */
    public static void hideKeyboard(Activity activity) {  
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
        if (activity.getCurrentFocus() != null) {  
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);  
        }  
    }
}
