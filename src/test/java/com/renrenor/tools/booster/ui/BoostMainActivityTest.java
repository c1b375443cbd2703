package com.renrenor.tools.booster.ui;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.mine.config.CloudProperty;
import com.obvabex.accessibility.monitor.service.AccessibilityMonitorService;
import com.obvabex.taskmanager.CloudConfigHelper;
import com.obvabex.taskmanager.WhiteAppsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.behavior.BehaviorRecords;
import com.renrenor.tools.booster.model.db.MemoryLogContract;
import com.renrenor.tools.booster.widget.MemoryBoostView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class BoostMainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The boost overlay's singleton lives as long as the process: each test starts a new one.
        ReflectionHelpers.setStaticField(BoostFloatWindow.class, "instance", null);
        RunningApps.reset(app);
        RunningApps.run(app, "com.example.chat", "Chat", 1001, IMPORTANCE_CACHED, 100 * 1024);
        RunningApps.run(app, "com.example.music", "Music", 1002, IMPORTANCE_SERVICE, 50 * 1024);
        RunningApps.run(app, "com.example.maps", "Maps", 1003, IMPORTANCE_FOREGROUND, 80 * 1024);
        RunningApps.run(app, "com.example.notes", "Notes", 1004, IMPORTANCE_CACHED, 30 * 1024);
        WhiteAppsManager.addWhiteApp(app, "com.example.notes");
        RunningApps.setUsageAccess(app, true);
    }

    @Test
    public void withoutUsageAccessForwardsToGuide() {
        RunningApps.setUsageAccess(app, false);
        ActivityController<BoostMainActivity> controller = Robolectric.buildActivity(BoostMainActivity.class).create();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostMainPermissionGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void listsGroupsAndBoostStopsSelectedApps() throws Exception {
        // The accessibility guide is switched off, so Boost stops the apps at once.
        CloudConfigHelper.setCloudString(app, "accessibility_guide_enable", "0");
        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();

        List<String> texts = RunningApps.waitForText(activity, "Chat");
        assertTrue(texts.contains(app.getString(R.string.string_boost_main_group_item_running_process)));
        assertTrue(texts.contains("Music"));
        assertTrue(texts.contains("Maps"));
        assertFalse(texts.contains("Notes"));
        assertTrue(texts.contains(app.getString(R.string.string_boost_main_selected) + "150.0MB"));
        // Chat's row shows its tick, Maps' row (kept running) an empty box.
        assertEquals(R.drawable.blue_check_icon, tickOf(activity, "Chat"));
        assertEquals(R.drawable.shape_oval_stoke_checkbox_unchecked, tickOf(activity, "Maps"));

        activity.findViewById(R.id.boost_main_image_boost_start).performClick();
        RunningApps.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent transition = shadowOf(app).getNextStartedActivity();
        Intent result = transition.getParcelableExtra("extra_target_intent");
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(150 * 1024L, result.getLongExtra("ramfree", 0));
        assertEquals(2, result.getIntExtra("count", 0));
        BoostResultActivity page = Robolectric.buildActivity(BoostResultActivity.class, result).setup().get();
        assertTrue(RunningApps.waitForText(page, "150.0MB").contains("150.0MB"));
        assertNotNull("the freed size stands on a coloured header",
                ((View) page.findViewById(R.id.action_result_header_title).getParent()).getBackground());
        List<String> stopped = new ArrayList<>(RunningApps.stopped);
        stopped.sort(null);
        assertEquals(List.of("com.example.chat", "com.example.music"), stopped);

        List<String> history = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MemoryLogContract.MemoryLogColumns.CONTENT_URI,
                new String[]{"packageName", "memory"}, " boostTime = ?",
                new String[]{new SimpleDateFormat("yyyy-MM-dd").format(new Date())}, "packageName")) {
            while (cursor.moveToNext()) {
                history.add(cursor.getString(0) + "=" + cursor.getLong(1));
            }
        }
        assertEquals(List.of("com.example.chat=102400", "com.example.music=51200"), history);
    }

    @Test
    public void uncheckedAppIsRememberedAndLeftOutNextTime() throws Exception {
        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        RunningApps.waitForText(activity, "Music");
        tapCheckBox(activity, "Music");
        String selected = app.getString(R.string.string_boost_main_selected);
        assertTrue(RunningApps.waitForText(activity, selected + "100.0MB").contains(selected + "100.0MB"));
        assertEquals(Integer.valueOf(0), BehaviorRecords.getCheckedStates(app).get("com.example.music"));
        assertEquals(List.of("com.example.music"), BehaviorRecords.getPackageNames(app));

        BoostMainActivity again = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        List<String> texts = RunningApps.waitForText(again, selected + "100.0MB");
        assertTrue(texts.contains("Music"));
        assertTrue(texts.contains(selected + "100.0MB"));
    }

    @Test
    public void uninstallingAnUncheckedAppKeepsTheSelectedSize() throws Exception {
        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        RunningApps.waitForText(activity, "Music");
        tapCheckBox(activity, "Music");
        String selected = app.getString(R.string.string_boost_main_selected);
        RunningApps.waitForText(activity, selected + "100.0MB");

        shadowOf(app.getPackageManager()).removePackage("com.example.music");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.music")));
        RunningApps.waitFor(() -> !RunningApps.texts(activity).contains("Music"));
        List<String> texts = RunningApps.texts(activity);
        assertFalse(texts.contains("Music"));
        assertTrue(texts.toString(), texts.contains(selected + "100.0MB"));
    }

    @Test
    public void rowsTellSinceWhenTheAppRuns() throws Exception {
        // The device has been up as long as this machine; the mail app's process is this test's.
        String uptime = new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split("[ .]")[0];
        SystemClock.setCurrentTimeMillis(Long.parseLong(uptime) * 1000);
        RunningApps.run(app, "com.example.mail", "Mail", (int) ProcessHandle.current().pid(), IMPORTANCE_CACHED, 20 * 1024);
        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        RunningApps.waitForText(activity, "Mail");

        TextView summary = row(activity, "Mail").findViewById(R.id.boost_main_process_running_item_summary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertTrue(summary.getText().toString(), summary.getText().toString().matches(
                app.getString(R.string.string_boost_running_time) + "\\d+ (sec|min)\\. ago"));
    }

    @Test
    public void cloudPicksTheSecondBoostOverlay() throws Exception {
        BoostMainActivity activity = underSecondOverlay();
        activity.findViewById(R.id.boost_main_image_boost_start).performClick();

        TextView[] name = new TextView[1];
        RunningApps.waitFor(() -> (name[0] = overlayName()) != null && name[0].length() > 0);
        assertTrue(name[0].getText().toString(), name[0].getText().toString().matches(
                app.getString(R.string.string_boost_boosting) + "(Chat|Music|Maps)"));
    }

    @Test
    public void backOnTheOverlayMidBoostCountsOnlyTheAppStopped() throws Exception {
        BoostMainActivity activity = underSecondOverlay();

        // The user taps the overlay's back button while the first app is being stopped.
        synchronized (RunningApps.stopped) {
            activity.findViewById(R.id.boost_main_image_boost_start).performClick();
            RunningApps.waitFor(() -> overlayName() != null && Thread.getAllStackTraces().keySet().stream().anyMatch(
                    t -> "boost-task".equals(t.getName()) && t.getState() == Thread.State.BLOCKED));
            ((View) overlayName().getRootView().findViewById(R.id.boost_layout2_btn_back)).performClick();
        }
        RunningApps.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent result = shadowOf(app).getNextStartedActivity().getParcelableExtra("extra_target_intent");
        assertEquals(1, RunningApps.stopped.size());
        assertEquals(1, result.getIntExtra("count", 0));
        assertEquals(java.util.Map.of("com.example.chat", 100 * 1024L, "com.example.music", 50 * 1024L,
                "com.example.maps", 80 * 1024L).get(RunningApps.stopped.get(0)), (Long) result.getLongExtra("ramfree", 0));
    }

    /** A press on the pinned header that slides off, then a drag from a row up into the header, leave the group open. */
    @Test
    public void dragIntoPinnedHeaderLeavesGroupOpen() throws Exception {
        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        RunningApps.waitForText(activity, "Chat");
        ExpandableListView list = activity.findViewById(R.id.boost_main_sticky_header_expandable_list_view);
        int rowY = row(activity, "Chat").getTop() + 10;
        touch(list, MotionEvent.ACTION_DOWN, 5);
        touch(list, MotionEvent.ACTION_MOVE, rowY);
        touch(list, MotionEvent.ACTION_UP, rowY);
        touch(list, MotionEvent.ACTION_DOWN, rowY);
        touch(list, MotionEvent.ACTION_MOVE, 5);
        touch(list, MotionEvent.ACTION_UP, 5);
        assertTrue(list.isGroupExpanded(0));
    }

    private static void touch(View view, int action, int y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The boost screen, once it lists the apps, when the cloud's common_prop.prop picks the second
     * overlay and the user has turned on the accessibility service in Settings, so the boost runs
     * under the overlay.
     */
    private BoostMainActivity underSecondOverlay() throws Exception {
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "common_prop.prop"))) {
            out.write("boost_anim_view_version=2\n");
        }
        ReflectionHelpers.setField(CloudProperty.getBinder(app), "context", app);
        CloudProperty.invalidate(app, "common_prop.prop");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AccessibilityMonitorService.class.getName());
        CloudConfigHelper.setCloudString(app, "accessibility_guide_enable", "0");
        BoostMainActivity activity = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        RunningApps.waitForText(activity, "Chat");
        return activity;
    }

    /** The name line of the second boost overlay, once its window shows. */
    private TextView overlayName() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (window instanceof MemoryBoostView2) {
                return window.findViewById(R.id.boost_layout2_name);
            }
        }
        return null;
    }

    /** The row that shows the label. */
    private static View row(BoostMainActivity activity, String label) {
        ViewGroup list = activity.findViewById(R.id.boost_main_sticky_header_expandable_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.boost_main_process_running_item_name);
            if (name != null && label.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /** The drawable the check box of the row that shows the label draws. */
    private static int tickOf(BoostMainActivity activity, String label) {
        ImageView box = row(activity, label).findViewById(R.id.boost_main_process_running_item_checkmarkview);
        return shadowOf(box.getDrawable()).getCreatedFromResId();
    }

    /** Taps the check box of the row that shows the label. */
    private static void tapCheckBox(BoostMainActivity activity, String label) {
        row(activity, label).findViewById(R.id.boost_main_process_running_item_checkmarkview_layout).performClick();
    }
}
