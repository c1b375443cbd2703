package org.zalronor.crash.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.clean.NotifyCleanFlowActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A crash after the app started writes a report with each collector's part. */
@RunWith(RobolectricTestRunner.class)
public class CrashCollectorsTest {

    @Test
    public void crashReportHasEachPart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A screen that is gone by the time something adds a window with its token.
        ActivityController<NotifyCleanFlowActivity> screen = Robolectric.buildActivity(NotifyCleanFlowActivity.class).setup();
        Activity activity = screen.get();
        String token = String.valueOf(activity.getWindow().getAttributes().token);
        screen.pause().stop().destroy();
        Log.i("CrashCollectorsTest", "screen closed before the crash");

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertNotNull(handler);
        handler.uncaughtException(Thread.currentThread(), new WindowManager.BadTokenException(
                "Unable to add window -- token " + token + " is not valid; is your activity running?"));

        File[] reports = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, reports.length);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(
                new File(reports[0], "report.json").toPath()), StandardCharsets.UTF_8));
        JSONObject display = report.getJSONObject("display");
        assertEquals(app.getResources().getDisplayMetrics().widthPixels,
                display.getJSONObject("metrics").getInt("widthPixels"));
        assertEquals("ROTATION_0", display.getString("rotation"));
        assertTrue(report.getString("used_mem").matches("\\d+(KB|MB)?"));
        assertTrue(report.getString("max_heap").endsWith("MB"));
        assertTrue(report.getString("inter_ava").matches("\\d+(KB|MB)?"));
        assertTrue(report.getString("inter_tot").matches("\\d+(KB|MB)?"));
        assertTrue(report.has("exter_ava"));
        assertEquals("NotifyCleanFlowActivity", report.getString("windowActivity"));
        assertTrue(report.getString("stack").contains("BadTokenException"));
        // The device log up to the crash.
        String logcat = new String(Files.readAllBytes(new File(reports[0], "logcat.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(logcat.contains("screen closed before the crash"));
    }
}
