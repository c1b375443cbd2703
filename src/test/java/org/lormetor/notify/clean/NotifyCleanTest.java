package org.lormetor.notify.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.feedback.FeedbackActivityTest;
import com.renrenor.tools.booster.ui.RunningApps;

import org.junit.Test;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.nativeads.NativeAd;
import org.junit.runner.RunWith;
import org.lormetor.notify.clean.ads.CleanNativeAdLoader;
import org.lormetor.notify.clean.ads.NotifyAdLoader;
import org.lormetor.notify.clean.animation.boost.CleanNotifyBoosterView;
import org.lormetor.notify.clean.config.NotifyCleanSettings;
import org.lormetor.notify.clean.utils.SafeWebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;

import server.LocalServer;

/** The cleaner notification on a screen event, the boost screen it opens, its flow list and interstitial, the boost card with its ad, the web page. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCleanTest {

    /** Runs the main looper frame by frame for the given time. */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
        }
    }

    private static Notification posted(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(111001);
        assertNotNull(notification);
        return notification;
    }

    /** The screen comes on, as the system tells the running processes. */
    private static void screenOn(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void screenOnPostsCleanNotificationThenBoostCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A running user app for the boost to stop.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 4242, new String[]{"com.example.game"});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process));
        // The cleaner's settings as a cloud update gives them: the boost screen always asks for the interstitial.
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "notify_clean_ads.prop"))) {
            prop.write("notify.clean.interstitial.threshold=10\nnotify.clean.interstitial.str=an0:fb-100\n");
        }
        NotifyCleanSettings.resetInstance(app);

        // The ".monitor" process starts as Android starts it; its first screen-on is the clean notification's turn.
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        screenOn(app);
        Notification notification = posted(app);
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.notify_scene_clean_title), text(content, R.id.clean_notify_title));
        assertEquals(app.getString(R.string.notify_scene_clean_summary), text(content, R.id.clean_notify_summary));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyCleanMiddleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("extra_from", 0));

        // Frames only as the clock is advanced: the rocket redraws every frame while it shows.
        ShadowChoreographer.setPaused(true);
        ActivityController<NotifyCleanMiddleActivity> controller =
                Robolectric.buildActivity(NotifyCleanMiddleActivity.class, open).setup();
        NotifyCleanMiddleActivity activity = controller.get();
        CleanNotifyBoosterView booster = (CleanNotifyBoosterView) activity.findViewById(R.id.booster_view);
        assertTrue(booster.animating);
        // The rocket's launch scale runs 500 ms after the screen shows, for 900 ms.
        idle(950);
        assertNotEquals(1f, booster.getScaleX(), 0.01f);
        idle(600);
        assertEquals(1f, booster.getScaleX(), 0.01f);
        for (int i = 0; i < 200 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        // The result fades in after 3 s; then the screen slides up and hands on to the flow screen.
        idle(2000);
        View result = activity.findViewById(R.id.clean_boost_result_root_view);
        assertTrue(text(result, R.id.result_des).length() > 0);
        idle(4000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifyCleanFlowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("total_free_memory"));
        assertTrue(activity.isFinishing());
        NotifyCleanFlowActivity flow = Robolectric.buildActivity(NotifyCleanFlowActivity.class, next).setup().get();
        idle(100);
        // The flow list: the freed memory row, then the time of the clean.
        RecyclerView list = (RecyclerView) flow.findViewById(R.id.listview);
        assertEquals(text(result, R.id.result_des), text(list.getChildAt(0), R.id.title));
        assertEquals(5, list.getAdapter().getItemViewType(1));
        assertTrue(((TextView) list.getChildAt(1)).getText().length() > 0);
        // Over it the interstitial the boost screen loaded.
        Intent interstitial = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), interstitial.getComponent().getClassName());
        NativeAdActivity page = Robolectric.buildActivity(NativeAdActivity.class, interstitial).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(text(page.getWindow().getDecorView(), org.galvalor.stark.interstitial.comb.R.id.textview_title).length() > 0);

        // The next screen-on is the boost card's turn: its notification once its ad is in, and the card shows that ad.
        screenOn(app);
        NativeAd ad = NotifyAdLoader.getInstance(app).nativeAd;
        assertNotNull(ad);
        notification = posted(app);
        content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.notify_scene_booster_title), text(content, R.id.clean_notify_title));
        open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyBoostCardActivity.class.getName(), open.getComponent().getClassName());
        NotifyBoostCardActivity card = Robolectric.buildActivity(NotifyBoostCardActivity.class, open).setup().get();
        View cardResult = card.findViewById(R.id.clean_boost_result_root_view);
        assertEquals(ad.getBaseNativeAd().title, text(cardResult, R.id.title));
        assertEquals(ad.getBaseNativeAd().callToAction, text(cardResult, R.id.action));
        assertTrue(ad.isShown());
    }

    @Test
    public void screenOnPostsNothingWhileTheCleanerIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "notify_clean_ads.prop"))) {
            prop.write("enable=0\n");
        }
        NotifyCleanSettings.resetInstance(app);
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        screenOn(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(111001));
    }

    @Test
    public void cloudUpdateTurnsTheLoadedCleanerOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotifyCleanSettings.resetInstance(app);
        LocalServer server = LocalServer.start();
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "global.prop"))) {
            prop.write("host.cloud.service.example=" + server.host() + "\n");
        }
        server.answer("/v1/cloud/files", "notify_clean_ads.prop\nbooster_profile.prop\n");
        server.answer("/v1/cloud/notify_clean_ads.prop", "enable=0\n");
        server.answer("/v1/cloud/booster_profile.prop", "\n");
        // The ".monitor" process fetches the cloud files in order as it starts: once the second is in, the first is handled.
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        FeedbackActivityTest.await(() -> new File(app.getFilesDir(), "booster_profile.prop").exists());
        server.stop();
        screenOn(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(111001));
    }

    @Test
    @Config(shadows = RunningApps.class)
    public void boostScreenLeavesTheAppInFrontAndTellsTheSizeFreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningApps.reset(app);
        RunningApps.run(app, "com.example.game", "Game", 4242, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, 100 * 1024);
        RunningApps.run(app, "com.example.maps", "Maps", 4243, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 80 * 1024);
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        screenOn(app);
        Intent open = shadowOf(posted(app).contentIntent).getSavedIntent();
        ShadowChoreographer.setPaused(true);
        ActivityController<NotifyCleanMiddleActivity> controller =
                Robolectric.buildActivity(NotifyCleanMiddleActivity.class, open).setup();
        NotifyCleanMiddleActivity activity = controller.get();
        RunningApps.waitFor(() -> !RunningApps.stopped.isEmpty());
        idle(3100);

        assertEquals(Arrays.asList("com.example.game"), RunningApps.stopped);
        assertEquals(app.getString(R.string.clean_icon_toast_layout_clean_finish_title, "100.0MB"),
                text(activity.findViewById(R.id.clean_boost_result_root_view), R.id.result_des));
        // Leaving while the result slides up opens no flow screen afterwards.
        idle(2500);
        controller.pause().stop().destroy();
        idle(2000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flowScreenShowsTheNativeAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cleaner ad placement's sources, as a cloud update of its config would give them.
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "notify_clean_ads.prop"))) {
            prop.write("notify.clean.ad.sources.strategy=an:fb-100\n");
        }
        NotifyCleanSettings.resetInstance(app);
        Intent open = new Intent(app, NotifyCleanFlowActivity.class)
                .putExtra("total_free_memory", 0L).putExtra("is_request_interstitial", false);
        ShadowChoreographer.setPaused(true);
        NotifyCleanFlowActivity flow = Robolectric.buildActivity(NotifyCleanFlowActivity.class, open).setup().get();
        idle(100);
        RecyclerView list = (RecyclerView) flow.findViewById(R.id.listview);
        assertEquals(app.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title),
                text(list.getChildAt(0), R.id.title));
        // The ad row follows the divider.
        NativeAd ad = CleanNativeAdLoader.getInstance(app).getAd();
        assertNotNull(ad);
        assertEquals(2, list.getAdapter().getItemViewType(3));
        assertEquals(ad.getBaseNativeAd().title, text(list.getChildAt(3), R.id.title));
        assertTrue(ad.isShown());
    }

    @Test
    public void safeWebPageLoadsTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        SafeWebViewActivity.start(app, "https://example.org/notice.html");
        Intent started = shadowOf(app).getNextStartedActivity();
        SafeWebViewActivity page = Robolectric.buildActivity(SafeWebViewActivity.class, started).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(org.solrirel.liteborwser.R.id.lite_webview));
        assertEquals("https://example.org/notice.html", web.getLastLoadedUrl());
    }
}
