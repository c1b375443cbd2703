package com.selritec.cache.scanner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.renrenor.global.utils.SharedPrefsService;
import com.renrenor.junk.JunkCategory;
import com.renrenor.junk.JunkItem;
import com.selritec.cache.R;
import com.selritec.cache.scanner.RubbishScanner;
import com.titan.binder.mgr.BinderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RubbishScanningActivityTest {

    public static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    public static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = "/data/app/" + name + ".apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds or 30 s pass. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        idleUntil(null, condition);
    }

    /** As above, drawing the screen each step as the display would, so that view animations run. */
    public static void idleUntil(Activity screen, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (screen != null) {
                View root = screen.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            }
            Thread.sleep(20);
        }
    }

    /** The scanner (with its results) and the prefs service (with the last clean time) live as long as the process: each test starts new ones. */
    @Before
    public void setUp() {
        ReflectionHelpers.<Map<String, IBinder>>getStaticField(BinderManager.class, "sLocal").remove("shared_pref");
        ReflectionHelpers.setStaticField(SharedPrefsService.class, "instance", null);
        ReflectionHelpers.setStaticField(RubbishScanner.class, "instance", null);
        ReflectionHelpers.<SparseArray<?>>getStaticField(RubbishScanner.class, "tasks").clear();
    }

    @Test
    public void scanListsJunkByCategoryAndCleanDeletesTickedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installPackage("com.example.chat");
        File sd = Environment.getExternalStorageDirectory();
        write(new File(sd, "Download/old.apk"), 4096);
        write(new File(sd, "logs/app.log"), 2048);
        write(new File(sd, "Keep/kept.log"), 2048);
        write(new File(sd, "tmp/x.tmp"), 1024);
        new File(sd, "emptydir").mkdirs();
        write(new File(sd, "Movies/big.mp4"), 11 * 1024 * 1024);
        write(new File(sd, "ChatApp/cache/c1.dat"), 3000);
        write(new File(sd, "OldGame/save.dat"), 5000);

        // The home card's entry.
        RubbishScanningActivity.start(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(RubbishScanningActivity.class.getName(), start.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(RubbishScanningActivity.class, start).setup().get();
        idleUntil(() -> (Boolean) ReflectionHelpers.getField(activity, "scanFinished"));
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "scanFinished"));

        ExpandableListView list = activity.findViewById(R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            JunkCategory category = (JunkCategory) adapter.getGroup(g);
            rows.add(category.title + " " + category.size);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                JunkItem item = (JunkItem) adapter.getChild(g, c);
                rows.add("  " + item.getDisplayName(app) + " " + item.size + " " + item.checkState);
            }
        }
        assertTrue(rows.toString(), rows.contains("  com.example.chat 3000 102"));
        assertTrue(rows.toString(), rows.contains("  old.apk 4096 101"));
        assertTrue(rows.toString(), rows.contains("  Old Game 5000 102"));
        assertTrue(rows.toString(), rows.contains("  Temporary files 3072 102"));
        assertTrue(rows.toString(), rows.contains("  Empty folders 1024 102"));

        // Clean: the button shows its word; the ticked items go to the progress page, whose runner deletes their files.
        assertTrue(com.renrenor.tools.booster.ui.RunningApps.texts(activity).contains("Clean"));
        activity.findViewById(R.id.clean_btn).performClick();
        final Intent[] progress = new Intent[1];
        idleUntil(() -> (progress[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RubbishCleanProgressActivity.class.getName(), progress[0].getComponent().getClassName());
        Activity cleaning = Robolectric.buildActivity(RubbishCleanProgressActivity.class, progress[0]).setup().get();
        final Intent[] result = new Intent[1];
        idleUntil(cleaning, () -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent page = result[0].getParcelableExtra("extra_target_intent");
        assertEquals("com.selritec.cache.support.RubbishCleanResultActivity", page.getComponent().getClassName());
        assertEquals(3000 + 5000 + 3072 + 1024, page.getLongExtra("junk_size", -1));
        Activity resultPage = Robolectric.buildActivity(com.selritec.cache.support.RubbishCleanResultActivity.class, page).setup().get();
        // The result page shows the freed 12096 bytes in the code's own format.
        assertTrue(com.renrenor.tools.booster.ui.RunningApps.texts(resultPage).contains("0.01MB"));
        assertTrue(new File(sd, "ChatApp/cache").listFiles() == null || new File(sd, "ChatApp/cache").listFiles().length == 0);
        assertFalse(new File(sd, "logs/app.log").exists());
        assertFalse(new File(sd, "tmp/x.tmp").exists());
        assertFalse(new File(sd, "OldGame/save.dat").exists());
        assertFalse(new File(sd, "emptydir").exists());
        assertTrue(new File(sd, "Download/old.apk").exists());
        assertTrue(new File(sd, "Keep/kept.log").exists());
        assertTrue(new File(sd, "Movies/big.mp4").exists());

        // Within the cool-down a new start skips the scan and opens the progress page at once.
        Activity again = Robolectric.buildActivity(RubbishScanningActivity.class,
                new Intent(app, RubbishScanningActivity.class)).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(RubbishCleanProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0L, next.getLongExtra("junk_size", -1));
        assertTrue(again.isFinishing());
    }

    @Test
    public void anIgnoreRuleWithoutABaseFolderLeavesTheScanWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 4096);
        // An updated ignore list whose package rule names no base folder.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "scan_ignore.dat"))) {
            out.write("101||Keep/.*|0\n".getBytes("UTF-8"));
        }

        RubbishScanningActivity.start(app);
        final Activity activity = Robolectric.buildActivity(RubbishScanningActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idleUntil(() -> (Boolean) ReflectionHelpers.getField(activity, "scanFinished"));
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "scanFinished"));
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.list)).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                JunkItem item = (JunkItem) adapter.getChild(g, c);
                rows.add(item.getDisplayName(app) + " " + item.size);
            }
        }
        assertTrue(rows.toString(), rows.contains("old.apk 4096"));
    }

    @Test
    public void systemCacheLeftWithAccessibilityOffShowsTheGuideCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The package manager's stats give an app 5 MB of cache: the scan's system cache.
        installPackage("com.example.chat");
        PackageStats stats = new PackageStats("com.example.chat");
        stats.cacheSize = 5 * 1024 * 1024;
        shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo("com.example.chat", 0), stats);

        RubbishScanningActivity.start(app);
        final Activity activity = Robolectric.buildActivity(RubbishScanningActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idleUntil(() -> (Boolean) ReflectionHelpers.getField(activity, "scanFinished"));
        activity.findViewById(R.id.clean_btn).performClick();
        final Intent[] progress = new Intent[1];
        idleUntil(() -> (progress[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Activity cleaning = Robolectric.buildActivity(RubbishCleanProgressActivity.class, progress[0]).setup().get();
        final Intent[] result = new Intent[1];
        idleUntil(cleaning, () -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity resultPage = Robolectric.buildActivity(com.selritec.cache.support.RubbishCleanResultActivity.class,
                (Intent) result[0].getParcelableExtra("extra_target_intent")).setup().get();

        // Accessibility is off, so the progress page left the cache: the card offers it to the service.
        List<String> texts = com.renrenor.tools.booster.ui.RunningApps.texts(resultPage);
        assertTrue(texts.toString(), texts.contains("Turn on accessibility to clean 5.0MB of system cache"));
        resultPage.findViewById(com.renrenor.tools.booster.R.id.junk_result_permission_guide_btn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(resultPage).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        assertEquals(com.renrenor.tools.booster.ui.AccessibilityGuideActivity.class.getName(),
                shadowOf(resultPage).getNextStartedActivity().getComponent().getClassName());
    }
}
