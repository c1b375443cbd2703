package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuCoolerActivity;
import com.renrenor.tools.booster.feedback.FeedbackActivityTest;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.whitelist.UserWhiteListActivity;
import com.renrenor.tools.booster.widget.FloatBirdView;
import com.sellelia.aar.applock.activity.AppLockSetupTest;
import com.sellelia.aar.applock.service.AppLockService;
import com.sellelia.aar.applock.utils.TopPackageWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

import server.LocalServer;

/** The settings screen from the home screen: each row changes what its reader does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> home;

    /** Home after the intro, then its settings entry. */
    private ActivityController<SettingActivity> openSettings() {
        app.getSharedPreferences("ui_shared_pref", 0).edit().putBoolean("sp_key_init_splash", true).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_setting).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private Intent nextService(Class<?> type) {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** With the reminder switched off, a screen-on past the cool-down posts no junk notification. */
    @Test
    public void notificationOffPostsNoJunkReminder() {
        Activity settings = openSettings().get();
        CompoundButton notification = (CompoundButton) settings.findViewById(R.id.setting_checkbox_open_notification);
        assertTrue(notification.isChecked());
        notification.performClick();

        Robolectric.buildService(CoreService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder was due (its time is written first), but none is posted.
        assertTrue(SharedPrefsUtils.getLong(app, "sp_key_last_junk_clean", -1) > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(1002));
    }

    /** The Fahrenheit row makes the CPU cooler show the temperature in degrees Fahrenheit. */
    @Test
    public void fahrenheitRowShowsFahrenheitInTheCpuCooler() {
        Activity settings = openSettings().get();
        assertTrue(((CompoundButton) settings.findViewById(R.id.settings_cpu_celsius_checkbox)).isChecked());
        settings.findViewById(R.id.settings_cpu_fahrenheit_checkbox).performClick();

        ArrayList<ProcessRunningInfo> apps = new ArrayList<>();
        apps.add(new ProcessRunningInfo());
        apps.get(0).packageName = "com.example.game";
        Intent intent = new Intent(app, CpuCoolerActivity.class).putExtra("temp", 50f).putParcelableArrayListExtra("pkgs", apps);
        Activity cooler = Robolectric.buildActivity(CpuCoolerActivity.class, intent).create().start().resume().get();
        assertEquals("122", ((TextView) cooler.findViewById(R.id.cpu_temp)).getText().toString());
        assertEquals("\u2109", ((TextView) cooler.findViewById(R.id.cpu_temp_unit)).getText().toString());
    }

    private void bringToFront(String packageName) {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName).setClass(packageName + ".Main")
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        shadowOf(TopPackageWatcher.getInstance(app).handlerThread.getLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private boolean bubbleShown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof FloatBirdView) {
                return true;
            }
        }
        return false;
    }

    /** With "desktop only" on, the bubble shows over the launcher and hides over another app. */
    @Test
    public void showInDesktopHidesTheBubbleOverOtherApps() throws Exception {
        AppLockSetupTest.grantUsageAccess(app);
        AppLockSetupTest.installApp(app, "com.example.notes", "Notes");
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, homeFilter);

        ActivityController<SettingActivity> settings = openSettings();
        // Usage access granted: the bubble is on.
        assertTrue(((CompoundButton) settings.get().findViewById(R.id.setting_checkbox_open_float_window)).isChecked());
        CompoundButton desktop = (CompoundButton) settings.get().findViewById(R.id.setting_checkbox_show_in_desktop);
        assertFalse(desktop.isChecked());
        desktop.performClick();
        // The user leaves the app; the lock service watches the front app, the bubble service starts.
        settings.pause().stop();
        home.pause().stop();
        Robolectric.buildService(AppLockService.class, nextService(AppLockService.class)).create().startCommand(0, 1);
        Robolectric.buildService(BoostFloatService.class, nextService(BoostFloatService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        bringToFront("com.example.notes");
        assertFalse(bubbleShown());
        bringToFront("com.example.launcher");
        assertTrue(bubbleShown());
    }

    /** The whitelist row opens the whitelist; the update row has CoreService ask the update server. */
    @Test
    public void whitelistAndUpdateRowsReachTheirJobs() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "global.prop"))) {
                prop.write("host.u.service.example=" + server.host() + "\n");
            }
            Activity settings = openSettings().get();
            View list = settings.findViewById(R.id.setting_root_linear_layout);
            clickText(list, app.getString(R.string.string_setting_list_item_process_white_list));
            assertEquals(UserWhiteListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            clickText(list, app.getString(R.string.string_update));
            Intent check;
            do {
                check = nextService(CoreService.class);
            } while (check != null && !"com.renrenor.tools.booster.CUGD".equals(check.getAction()));
            assertNotNull(check);
            Robolectric.buildService(CoreService.class, check).create().startCommand(0, 1);
            FeedbackActivityTest.await(() -> server.received("/v2/c/u").size() == 1);
        } finally {
            server.stop();
        }
    }
}
