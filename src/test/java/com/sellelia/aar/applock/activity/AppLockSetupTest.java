package com.sellelia.aar.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.j.LockedAppsStore;
import com.sellelia.aar.applock.j.TempExemptions;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.utils.TopPackageCallbackManager;
import com.sellelia.aar.applock.utils.TopPackageWatcher;
import com.sellelia.aar.applock.j.LockedAppsPrefs;
import com.sellelia.aar.applock.utils.NonUiLooper;
import com.sellelia.aar.applock.utils.PasswordUtils;

import com.titan.binder.mgr.BinderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A first run from the home app-lock entry sets a PIN and a recovery question, then locks two
 * apps in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {

    /**
     * Robolectric runs every test in one JVM with a new Application: the app lock's per-process
     * singletons (binder stub, loaded lock sets, watchers) are dropped so each test starts as a new process.
     */
    public static void freshProcess() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(BinderManager.class, "sLocal").clear();
        ReflectionHelpers.setStaticField(AppLockManager.class, "stub", null);
        ReflectionHelpers.setStaticField(LockedAppsStore.class, "lockedApps", null);
        LockedAppsStore.cachedLockedApps = null;
        ReflectionHelpers.setStaticField(TempExemptions.class, "tempLockedApps", null);
        LockedAppsHelper.unlockedPackage = "";
        ReflectionHelpers.setStaticField(TopPackageCallbackManager.class, "instance", null);
        ReflectionHelpers.setStaticField(TopPackageWatcher.class, "instance", null);
        ReflectionHelpers.setStaticField(TopPackageWatcher.WatchStrategyFactory.class, "strategy", null);
    }

    public static void installApp(Context context, String packageName, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    public static void grantUsageAccess(Application app) throws Exception {
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Lets the app lock's background looper and then the main looper run what they were given. */
    public static void idle() {
        shadowOf(NonUiLooper.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(NonUiLooper.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the next activity the program started. */
    public static <T extends Activity> T next(Context from, Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Types the digits on the first PIN pad under root. */
    public static void typePin(View root, String pin) {
        for (char c : pin.toCharArray()) {
            key(root, String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN with touches on the screen, as a finger does: a view on top of the keys takes them. */
    public static void tapPin(View root, String pin) {
        for (char c : pin.toCharArray()) {
            int[] at = new int[2];
            Button key = key(root, String.valueOf(c));
            key.getLocationInWindow(at);
            float x = at[0] + key.getWidth() / 2f;
            float y = at[1] + key.getHeight() / 2f;
            long now = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Button key(View view, String text) {
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstRunSetsPinAndLocksTwoApps() throws Exception {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        installApp(app, "com.example.notes", "Notes");
        installApp(app, "com.example.gallery", "Gallery");
        grantUsageAccess(app);

        // The home screen's app lock card
        AppLockPasswordActivity.start(app);
        AppLockMainActivity2 main = next(app, AppLockMainActivity2.class);
        main.findViewById(R.id.applock_main2_permisson_btn).performClick();

        AppLockPasswordInitActivity init = next(main, AppLockPasswordInitActivity.class);
        init.findViewById(R.id.applock_password_text_change_type).performClick();
        typePin(init.getWindow().getDecorView(), "1234");
        assertEquals(app.getString(R.string.applock_text_set_password_input_again),
                ((TextView) init.findViewById(R.id.lockview_content_text)).getText().toString());
        typePin(init.getWindow().getDecorView(), "1234");
        assertTrue(PasswordUtils.checkPassword(app, "1234"));

        // Recovery: the preset security question with an answer
        Intent recovery = shadowOf(init).getNextStartedActivityForResult().intent;
        AppLockGpResetActivity reset = Robolectric.buildActivity(AppLockGpResetActivity.class, recovery).setup().get();
        ((TextView) reset.findViewById(R.id.et_answer_text)).setText("Paris");
        reset.findViewById(R.id.tv_ok).performClick();
        assertTrue(reset.isFinishing());
        shadowOf(init).receiveResult(recovery, Activity.RESULT_OK, null);

        main = next(init, AppLockMainActivity2.class);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.applock_main2_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.list_item_applock_main_child_checkbox) != null) {
                row.performClick();
            }
        }
        idle();

        List<String> locked = LockedAppsPrefs.getLockedAppList();
        assertTrue(locked.contains("com.example.notes") && locked.contains("com.example.gallery"));
        list.layout(0, 0, 1080, 1920);
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.list_item_applock_main_child_checkbox);
            if (box != null && box.isChecked()) {
                checked++;
            }
        }
        assertEquals(2, checked);
        assertEquals(String.format(app.getString(R.string.applock_main_warning_description_open), "2"),
                ((TextView) main.findViewById(R.id.applock_main2_up_warning_description)).getText().toString());
    }
}
