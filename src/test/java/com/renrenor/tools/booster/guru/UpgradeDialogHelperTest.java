package com.renrenor.tools.booster.guru;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renrenor.global.utils.GlobalProperties;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.feedback.FeedbackActivityTest;
import com.renrenor.tools.booster.service.CoreService;

import org.guru.GuruSdk;
import org.guru.a.b.a.c_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import server.LocalServer;

/** The monitor process asks the upgrade server; the daily upgrade notification's tap downloads the APK. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogHelperTest {
    private Application app;
    private LocalServer server;

    @Before
    public void pointHostAtLocalServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start();
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "global.prop"))) {
            prop.write("upgrade.url.host1=" + server.host() + "\nupgrade.url.host2=" + server.host() + "\nupgrade.url.path=/upgrade/check\n");
        }
        GlobalProperties.reload(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerVersionIsNotifiedAndTapDownloadsApk() throws Exception {
        byte[] apk = {'P', 'K', 3, 4, 1, 2, 3};
        server.answer("/apk/booster-1003.apk", apk);
        server.answer("/upgrade/check", "{\"version_code\":1003,\"download_url\":\"http://" + server.host()
                + "/apk/booster-1003.apk\",\"title\":\"Booster 2.1\",\"description\":\"Faster boost\"}");
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        FeedbackActivityTest.await(() -> GuruSdk.getInstance().controller.upgradeManager.upgradeInfo != null);
        assertEquals(1, server.received("/upgrade/check").size());

        // Shown at most once a day: the last notification was a day and an hour ago.
        SharedPrefsUtils.putLong(app, "sp_key_last_show_u_n_tmps", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertTrue(UpgradeDialogHelper.checkNotification(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1110);
        assertEquals("Booster 2.1", notification.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(CoreService.class, tap).create().startCommand(0, 1);
        final c_2 info = GuruSdk.getInstance().controller.upgradeManager.upgradeInfo;
        FeedbackActivityTest.await(info::isApkReady);
        assertArrayEquals(apk, Files.readAllBytes(new File(info.apkPath).toPath()));
    }

    /** In the app's own process the upgrade listener shows the update dialog; Download fetches the APK. */
    @Test
    public void listenerInAppProcessShowsDialogWhoseDownloadFetchesApk() throws Exception {
        byte[] apk = {'P', 'K', 3, 4, 9};
        server.answer("/apk/b.apk", apk);
        final c_2 info = new c_2();
        info.versionCode = 1003;
        info.downloadUrl = "http://" + server.host() + "/apk/b.apk";
        info.u = "Booster 2.1";
        info.t = "Faster boost";
        // The process name app.util.SystemUtils reads from /proc is the JVM's here: the app's is given instead.
        org.robolectric.util.ReflectionHelpers.setStaticField(app.util.SystemUtils.class, "cachedProcessName", app.getPackageName());
        new UpgradeCallback(app).b(info);

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Booster 2.1", ((android.widget.TextView) dialog.findViewById(R.id.update_dialog_title_tv)).getText().toString());
        assertEquals("Faster boost", ((android.widget.TextView) dialog.findViewById(R.id.update_dialog_message)).getText().toString());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.btn_right).performClick();
        FeedbackActivityTest.await(info::isApkReady);
        assertArrayEquals(apk, Files.readAllBytes(new File(info.apkPath).toPath()));
    }
}
