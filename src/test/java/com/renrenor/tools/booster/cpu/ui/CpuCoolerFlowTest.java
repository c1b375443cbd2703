package com.renrenor.tools.booster.cpu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.m.cputemp.CpuTempManager;
import com.m.cputemp.TempSensorConfig;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.dialog.ExitDialog;
import com.renrenor.tools.booster.ui.CommonTransitionActivity;
import com.renrenor.tools.booster.ui.SettingActivity;
import com.renrenor.tools.booster.widget.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The CPU cooler from its entry: the detector scans the running apps and reads the temperature of
 * a thermal zone file through the "cpu_temp" binder, the cooler shows the level and the apps, the
 * cool-down stops them and lowers the cached temperature, the result page shows the drop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpuCoolerFlowTest.KillRecorder.class)
public class CpuCoolerFlowTest {

    /** Keeps every package the program stops in the background (the shadow keeps only the last). */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    @Rule
    public TemporaryFolder sys = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KillRecorder.killed.clear();
    }

    /** The saved sensor outlives the test in the prefs service: later tests find none. */
    @After
    public void forgetSensor() {
        TempSensorConfig.saveAll(app, Collections.<TempSensorConfig>emptyList());
    }

    /** A thermal zone reporting the temperature in millidegrees, saved as the sensor to read. */
    private void thermalZone(int celsius) throws Exception {
        File zone = sys.newFolder("thermal_zone0");
        File temp = new File(zone, "temp");
        try (FileWriter out = new FileWriter(temp)) {
            out.write(celsius * 1000 + "\n");
        }
        TempSensorConfig config = new TempSensorConfig();
        config.path = temp.getAbsolutePath();
        config.index = 0;
        config.unit = 1000;
        TempSensorConfig.saveAll(app, Collections.singletonList(config));
    }

    private void running(String... packageNames) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : packageNames) {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = name;
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = name;
            pkg.applicationInfo = info;
            shadowOf(app.getPackageManager()).installPackage(pkg);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, 100 + processes.size(), new String[]{name});
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Runs the main looper and the worker threads until the next activity is started. */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no activity started");
    }

    /** The detector opened from the menu entry (no temperature handed in). */
    private Intent detect() throws Exception {
        Robolectric.buildActivity(CpuTempDetectorActivity.class, new Intent(app, CpuTempDetectorActivity.class)).setup();
        Intent cooler = nextStarted();
        assertEquals(CpuCoolerActivity.class.getName(), cooler.getComponent().getClassName());
        return cooler;
    }

    @Test
    public void hotCpuIsCooledDownFromTheDetectorToTheResultPage() throws Exception {
        thermalZone(71);
        running("com.example.game", "com.example.video");

        Intent toCooler = detect();
        assertEquals(71f, toCooler.getFloatExtra("temp", -1f), 0.01f);
        List<ProcessRunningInfo> hot = toCooler.getParcelableArrayListExtra("pkgs");
        List<String> names = new ArrayList<>();
        for (ProcessRunningInfo info : hot) {
            names.add(info.packageName);
        }
        assertTrue(names.toString(), names.contains("com.example.game") && names.contains("com.example.video"));

        // Created and resumed, not laid out: an app row inflates the adapter's hidden layout id.
        Activity cooler = Robolectric.buildActivity(CpuCoolerActivity.class, toCooler).create().start().resume().get();
        assertEquals("71", ((TextView) cooler.findViewById(R.id.cpu_temp)).getText().toString());
        assertEquals("\u2103", ((TextView) cooler.findViewById(R.id.cpu_temp_unit)).getText().toString());
        assertEquals(app.getString(R.string.cpu_cooler_over_heated), ((TextView) cooler.findViewById(R.id.cpu_temp_desc)).getText().toString());
        assertEquals(app.getResources().getColor(R.color.color_temp_over_heated),
                ((ColorDrawable) cooler.findViewById(R.id.temperature_layout).getBackground()).getColor());
        assertEquals(2, ((HorizontalListView) cooler.findViewById(R.id.listview)).getAdapter().getCount());

        cooler.findViewById(R.id.boost).performClick();
        Intent toCoolDown = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuCoolDownProgressActivity.class.getName(), toCoolDown.getComponent().getClassName());

        Activity coolDown = Robolectric.buildActivity(CpuCoolDownProgressActivity.class, toCoolDown).setup().get();
        Intent transition = nextStarted();
        assertEquals(CommonTransitionActivity.class.getName(), transition.getComponent().getClassName());
        assertTrue(KillRecorder.killed.toString(), KillRecorder.killed.containsAll(names));
        float cached = CpuTempManager.getRemoteService(app).getCachedTemp();
        assertTrue("cached " + cached, cached < 71f && cached >= 69f);
        String dropped = ((TextView) coolDown.findViewById(R.id.cpu_drop_title)).getText().toString();
        assertTrue(dropped, dropped.matches("Dropped [12]\u2103"));

        Robolectric.buildActivity(CommonTransitionActivity.class, transition).setup();
        Intent toResult = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuCoolResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(71f - cached, toResult.getFloatExtra("dropped", -1f), 0.01f);
        CpuCoolResultActivity result = Robolectric.buildActivity(CpuCoolResultActivity.class, toResult).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView header = (TextView) result.findViewById(R.id.action_result_header_title);
        assertNotNull("result header card", header);
        assertEquals(dropped, header.getText().toString());
    }

    /** With Fahrenheit chosen in the settings, the cool-down and result pages show the drop in degrees Fahrenheit. */
    @Test
    public void dropIsShownInFahrenheitWhenChosen() throws Exception {
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.settings_cpu_fahrenheit_checkbox).performClick();
        try {
            thermalZone(71);
            running("com.example.game");
            Intent toCooler = detect();
            Robolectric.buildActivity(CpuCoolerActivity.class, toCooler).create().start().resume().get().findViewById(R.id.boost).performClick();
            Activity coolDown = Robolectric.buildActivity(CpuCoolDownProgressActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Robolectric.buildActivity(CommonTransitionActivity.class, nextStarted()).setup();
            float drop = shadowOf(app).getNextStartedActivity().getFloatExtra("dropped", -1f);
            String expected = "Dropped " + Math.round(drop * 9f / 5f) + "\u2109";
            assertEquals(expected, ((TextView) coolDown.findViewById(R.id.cpu_drop_title)).getText().toString());
        } finally {
            SharedPrefsUtils.putInt(app, "sp_key_temperature_unit", 0);
        }
    }

    @Test
    public void normalTemperatureReachesTheCoolerPageAtItsNormalLevel() throws Exception {
        thermalZone(40);
        running("com.example.game");

        Intent toCooler = detect();
        assertEquals(40f, toCooler.getFloatExtra("temp", -1f), 0.01f);
        try {
            Robolectric.buildActivity(CpuCoolerActivity.class, toCooler).create();
            throw new AssertionError("the normal level's text is a hidden resource id");
        } catch (Resources.NotFoundException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(Integer.toHexString(-1218709813)));
        }
    }

    @Test
    public void backOnAHotPageAsksBeforeLeavingAndCanGoOnCooling() {
        ArrayList<ProcessRunningInfo> apps = new ArrayList<>();
        ProcessRunningInfo game = new ProcessRunningInfo();
        game.packageName = "com.example.game";
        apps.add(game);
        Intent intent = new Intent(app, CpuCoolerActivity.class).putExtra("temp", 50f).putParcelableArrayListExtra("pkgs", apps);
        Activity cooler = Robolectric.buildActivity(CpuCoolerActivity.class, intent).create().start().resume().get();
        assertEquals(app.getString(R.string.cpu_cooler_hot), ((TextView) cooler.findViewById(R.id.cpu_temp_desc)).getText().toString());
        assertEquals(app.getResources().getColor(R.color.color_temp_hot),
                ((ColorDrawable) cooler.findViewById(R.id.temperature_layout).getBackground()).getColor());

        cooler.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuCoolDownProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50f, next.getFloatExtra("temp", -1f), 0.01f);
        assertTrue(cooler.isFinishing());
    }
}
