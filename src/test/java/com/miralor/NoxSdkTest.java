package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.update.UpdateInitializer;

import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoStore;
import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.feedback.FeedbackActivityTest;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.ui.splash.IntroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.neptune.extention.PlanetNeptune;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

import server.LocalServer;

/** The manual update check asks the local update server and offers a newer version. */
@RunWith(RobolectricTestRunner.class)
public class NoxSdkTest {
    private Application app;
    private LocalServer server;

    @Before
    public void pointHostAtLocalServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start();
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "global.prop"))) {
            prop.write("host.u.service.example=" + server.host() + "\n");
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void offer(int versionCode) {
        server.answer("/v2/c/u", "{\"code\":0,\"items\":[{\"packageName\":\"" + app.getPackageName() + "\",\"versionCode\":"
                + versionCode + ",\"versionName\":\"2.0.6\",\"type\":1,\"updateType\":1,\"title\":\"New version\","
                + "\"message\":\"Faster boost\",\"buttonText\":\"Update\",\"downloadUrl\":\"http://" + server.host() + "/apk/booster.apk\"}]}");
    }

    /** The user's "check for update" reaches CoreService with the CUGD action. */
    private void checkForUpdate() {
        Robolectric.buildService(CoreService.class, new Intent("com.renrenor.tools.booster.CUGD")).create().startCommand(0, 1);
    }

    @Test
    public void newerVersionShowsDialogAndDownloadStarts() throws Exception {
        offer(1003);
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        checkForUpdate();
        FeedbackActivityTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster boost", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FeedbackActivityTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.nox_start_download_toast), ShadowToast.getTextOfLatestToast());

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = app.getSharedPreferences(org.neptune.record.RecordKeys.prefsName(app.getPackageName()), 0).getLong("id", -1);
        assertEquals("http://" + server.host() + "/apk/booster.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        assertEquals(1, server.received("/v2/c/u").size());

        // The download completes with the offered version, and the user allows unknown sources:
        // the installer opens with the install guide toast.
        File apk = PlanetNeptune.getDownloadFile(app.getPackageName());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PackageInfo offered = new PackageInfo();
        offered.packageName = app.getPackageName();
        offered.versionCode = 1003;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), offered);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        TextView toastTitle = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.nox_az_toast_title);
        String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        assertEquals(app.getString(R.string.app_update_normal_install_title, label), toastTitle.getText().toString());
    }

    /** The stored offer of the installed version stays silent at the next start: the toast answers the manual check only. */
    @Test
    public void failedCheckThenSameVersionToastsWithoutDialogAndNextStartIsSilent() throws Exception {
        checkForUpdate();
        FeedbackActivityTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.app_update_manual_check_fail_toast), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        offer(1002);
        checkForUpdate();
        FeedbackActivityTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.app_update_manual_check_no_update_toast), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The user passes the intro; the next start of the main process is a new process.
        ShadowToast.reset();
        Robolectric.buildActivity(IntroActivity.class).setup().get().findViewById(com.renrenor.tools.booster.R.id.splash_btn_start).performClick();
        ReflectionHelpers.setStaticField(NoxSdk.class, "initialized", false);
        StartProgram.startProcess(app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** At start a stored newer offer is notified, once within the expire time; the tap opens its page. */
    @Test
    public void storedNewerOfferIsNotifiedAtStart() {
        NoxInfo info = new NoxInfo();
        info.packageName = app.getPackageName();
        info.versionCode = 1003;
        info.updateType = 1;
        info.title = "New version";
        info.content = "Faster boost";
        info.webUrl = "http://" + server.host() + "/booster";
        NoxInfoStore.save(app, info);
        app.getSharedPreferences("ui_shared_pref", Context.MODE_PRIVATE).edit().putBoolean("sp_key_init_splash", true).commit();

        UpdateInitializer.init(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1110);
        TextView title = (TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.app_update_notification_title);
        assertEquals("New version", title.getText().toString());
        assertEquals(info.webUrl, shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        nm.cancelAll();
        UpdateInitializer.init(app);
        assertNull(shadowOf(nm).getNotification(1110));
    }
}
