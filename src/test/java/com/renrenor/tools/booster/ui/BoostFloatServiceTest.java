package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrenor.global.utils.CoolDownUtils;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.CatapultView;
import com.renrenor.tools.booster.widget.FloatBirdView;
import com.obvabex.taskmanager.WhiteAppsManager;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The floating bubble: the service shows it with the memory figure, a shot from the catapult stops
 * the running apps that are not whitelisted and shows the result, a tap opens the settings panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi", shadows = BoostFloatServiceTest.KillRecorder.class)
public class BoostFloatServiceTest {

    /** Keeps every package the program stops in the background (the shadow keeps only the last). */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private Application app;

    @Before
    public void grant() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The bubble's singletons live as long as the process: each test starts a new one.
        ReflectionHelpers.setStaticField(BoostFloatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(OrientationOverlay.class, "instance", null);
        KillRecorder.killed.clear();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        SharedPrefsUtils.putBoolean(app, "sp_key_is_open_float_window", true);
        // The shared prefs service outlives a test: no boost ran yet, so no cool-down.
        SharedPrefsUtils.putLong(app, "sp_key_last_boost_time", 0L);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    private <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private FloatBirdView startBubble() {
        Robolectric.buildService(BoostFloatService.class, new Intent(app, BoostFloatService.class)).create().startCommand(0, 1);
        idle(500);
        return window(FloatBirdView.class);
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void run(String packageName) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
    }

    @Test
    public void serviceShowsBubbleWithMemoryFigure() {
        FloatBirdView bird = startBubble();

        assertNotNull("bubble window added", bird);
        assertNotNull("catapult window added", window(CatapultView.class));
        TextView memory = (TextView) bird.findViewById(R.id.boost_float_bird_img_bubble_text);
        assertEquals(View.VISIBLE, bird.findViewById(R.id.boost_float_bird_img_bubble).getVisibility());
        assertTrue("memory figure: " + memory.getText(), memory.getText().toString().matches("\\d+%"));
    }

    @Test
    public void bubbleStaysHiddenWhenTheFloatSettingIsOff() {
        SharedPrefsUtils.putBoolean(app, "sp_key_is_open_float_window", false);
        assertEquals(null, startBubble());
    }

    /** The game and the whitelisted app run; the bubble shows; its bird is shot at the bubbles. */
    private void shootWithAppsRunning() throws Exception {
        run("com.example.game");
        run("com.example.keep");
        WhiteAppsManager.addWhiteApp(app, "com.example.keep");
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : Arrays.asList("com.example.game", "com.example.keep")) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, 100 + processes.size(), new String[]{name});
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        FloatBirdView bird = startBubble();
        CatapultView catapult = window(CatapultView.class);

        // Drag the bird from the right edge down onto the rope, hold there, release.
        touch(bird, MotionEvent.ACTION_DOWN, 390, 300);
        touch(bird, MotionEvent.ACTION_MOVE, 200, 760);
        idle(300);
        Thread.sleep(300);
        idle(300);
        assertEquals(View.VISIBLE, catapult.getVisibility());
        touch(bird, MotionEvent.ACTION_MOVE, 200, 760);
        assertTrue("rope armed", catapult.isReadyToShoot());
        touch(bird, MotionEvent.ACTION_UP, 200, 760);
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(200);
            Thread.sleep(20);
        }
        for (int i = 0; i < 50 && !KillRecorder.killed.contains("com.example.game"); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void shotOnTheCatapultStopsRunningAppsButWhitelisted() throws Exception {
        shootWithAppsRunning();

        assertTrue("stopped: " + KillRecorder.killed, KillRecorder.killed.contains("com.example.game"));
        assertFalse("whitelisted app left running", KillRecorder.killed.contains("com.example.keep"));
        assertEquals("1 app boosted", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shotWithinTheCoolDownStopsNothing() throws Exception {
        CoolDownUtils.update(app, -1.0F);
        shootWithAppsRunning();

        assertTrue("stopped: " + KillRecorder.killed, KillRecorder.killed.isEmpty());
        assertEquals("Memory is already optimized", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tapOpensSettingsPanelWhoseEntriesStartTheirScreens() {
        FloatBirdView bird = startBubble();
        touch(bird, MotionEvent.ACTION_DOWN, 390, 300);
        touch(bird, MotionEvent.ACTION_UP, 390, 300);
        idle(100);

        BoostFloatSettingView panel = window(BoostFloatSettingView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Its title and entries say what they open.
        assertEquals(app.getString(R.string.app_name), text(panel, R.id.boost_float_title_layout));
        assertEquals(app.getString(R.string.string_home_btn_text_setting), text(panel, R.id.boost_float_setting_btn));
        assertEquals(app.getString(R.string.string_splash_func_junk_cleaner), text(panel, R.id.boost_float_junk_clean_btn));
        panel.findViewById(R.id.boost_float_setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, panel.getVisibility());

        touch(bird, MotionEvent.ACTION_DOWN, 390, 300);
        touch(bird, MotionEvent.ACTION_UP, 390, 300);
        panel.findViewById(R.id.boost_float_junk_clean_btn).performClick();
        assertEquals(RubbishScanningActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningTheScreenToLandscapeTakesTheBubbleAway() {
        ServiceController<BoostFloatService> service = Robolectric.buildService(BoostFloatService.class,
                new Intent(app, BoostFloatService.class)).create().startCommand(0, 1);
        idle(500);
        assertNotNull("bubble shown", window(FloatBirdView.class));

        // The device turns: each window is told of the new configuration and laid out again.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land");
        for (View view : windows()) {
            view.dispatchConfigurationChanged(app.getResources().getConfiguration());
            view.requestLayout();
        }
        idle(500);
        Intent restart = shadowOf(app).getNextStartedService();
        while (restart != null && !BoostFloatService.class.getName().equals(restart.getComponent().getClassName())) {
            restart = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the service is told of the turn", restart);
        service.withIntent(restart).startCommand(0, 2);
        idle(500);
        assertEquals(null, window(FloatBirdView.class));
    }
}
