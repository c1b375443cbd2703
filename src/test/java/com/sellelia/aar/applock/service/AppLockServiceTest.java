package com.sellelia.aar.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.activity.AppLockSetupTest;
import com.sellelia.aar.applock.activity.AppLockSplashActivity;
import com.sellelia.aar.applock.activity.AppUnlockPasswordActivity;
import com.sellelia.aar.applock.ads.InterstitialAdProp;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.j.LockedAppsPrefs;
import com.sellelia.aar.applock.utils.NonUiLooper;
import com.sellelia.aar.applock.utils.PasswordUtils;
import com.sellelia.aar.applock.utils.TopPackageWatcher;
import com.sellelia.aar.applock.utils.UiUtils;

import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/**
 * The lock service sees a locked app come to the front through usage stats, shows the splash
 * and the lock screen; the right PIN unlocks until screen off, three wrong ones start the count-down.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {

    private Application app;
    private AppLockService service;

    @Before
    public void setUp() throws Exception {
        AppLockSetupTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
        AppLockSetupTest.installApp(app, "com.example.notes", "Notes");
        AppLockSetupTest.grantUsageAccess(app);
        AppLockPrefs.putString(app, "k_l_p", UiUtils.encodeString("1234"));
        PasswordUtils.setLockType(app, 1);
        AppLockPrefs.putBoolean(app, "sp_key_start_proxy", true);
        AppLockPrefs.putInteger(app, "key_relock_options", 1);
        LockedAppsPrefs.addLockedApp("com.example.notes");
        LockedAppsPrefs.saveLockedApps();

        // The application started the service when it set the app lock controller
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(AppLockService.class, started).create().startCommand(0, 1).get();
        bringToFront("com.example.launcher");
    }

    @After
    public void tearDown() {
        service.onDestroy();
        ReflectionHelpers.setStaticField(InterstitialAdProp.class, "instance", null);
    }

    private void bringToFront(String packageName) {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName).setClass(packageName + ".Main")
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        shadowOf(TopPackageWatcher.getInstance(app).handlerThread.getLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(NonUiLooper.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppUnlockPasswordActivity lockScreenAfterSplash() {
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockSplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        AppLockSplashActivity splash = Robolectric.buildActivity(AppLockSplashActivity.class, splashIntent).setup().get();
        assertEquals("Notes", ((TextView) splash.findViewById(R.id.app_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUnlockPasswordActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals("com.example.notes", lockIntent.getStringExtra("extra_data"));
        return Robolectric.buildActivity(AppUnlockPasswordActivity.class, lockIntent).setup().get();
    }

    @Test
    public void lockedAppInFrontIsLockedAndTheRightPinUnlocksItUntilScreenOff() {
        bringToFront("com.example.notes");
        AppUnlockPasswordActivity lock = lockScreenAfterSplash();
        AppLockSetupTest.typePin(lock.getWindow().getDecorView(), "1234");
        assertTrue(lock.isFinishing());

        // Home and back to the app: it stays unlocked
        bringToFront("com.example.launcher");
        bringToFront("com.example.notes");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Screen off relocks it
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        bringToFront("com.example.launcher");
        bringToFront("com.example.notes");
        Intent again = shadowOf(app).getNextStartedActivity();
        assertTrue(again.getComponent().getClassName().equals(AppLockSplashActivity.class.getName())
                || again.getComponent().getClassName().equals(AppUnlockPasswordActivity.class.getName()));
    }

    @Test
    public void lockedAppInFrontIsLockedWhenTheLauncherStopsAfterIt() {
        // As on a device: the app comes to the front, then the launcher it covers is stopped
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.example.notes").setClass("com.example.notes.Main")
                .setTimeStamp(now + 100).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.example.launcher").setClass("com.example.launcher.Main")
                .setTimeStamp(now + 200).setEventType(UsageEvents.Event.ACTIVITY_STOPPED).build());
        shadowOf(TopPackageWatcher.getInstance(app).handlerThread.getLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(NonUiLooper.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppLockSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withRelockAfterExitTheAppLocksAgainOnItsNextStart() {
        AppLockPrefs.putInteger(app, "key_relock_options", 0);
        bringToFront("com.example.notes");
        AppLockSetupTest.typePin(lockScreenAfterSplash().getWindow().getDecorView(), "1234");
        bringToFront("com.example.launcher");
        bringToFront("com.example.notes");
        assertEquals(AppLockSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPinShakesAndThreeWrongOnesStartTheCountDown() {
        bringToFront("com.example.notes");
        AppUnlockPasswordActivity lock = lockScreenAfterSplash();
        View root = lock.getWindow().getDecorView();
        AppLockSetupTest.typePin(root, "0000");
        TextView error = (TextView) lock.findViewById(R.id.unlock_view_password_error_text);
        assertEquals(String.format(app.getString(R.string.applock_text_error_more), "2"), error.getText().toString());
        assertTrue(!lock.isFinishing());
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppLockSetupTest.typePin(root, "0000");
        }
        assertEquals(View.VISIBLE, lock.findViewById(R.id.unlock_count_down_view).getVisibility());
        assertTrue(!lock.isFinishing());
        // During the count-down the right PIN tapped on the pad is not taken
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppLockSetupTest.tapPin(root, "1234");
        assertTrue(!lock.isFinishing());

        // After 30 s the pad is back and the right PIN unlocks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, lock.findViewById(R.id.unlock_count_down_view).getVisibility());
        AppLockSetupTest.tapPin(root, "1234");
        assertTrue(lock.isFinishing());
    }

    /** With the cloud's interstitial config the splash preloads an ad and shows it after the lock screen. */
    @Test
    public void lockedAppInFrontShowsTheInterstitialWithItsAd() throws Exception {
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "applock_interstital_ad.prop"))) {
            out.write("interstitial.enable=1\ninterstitial.sources.strategy.before=an0:fb-900\n");
        }
        // The prop file is read once a process: start it afresh
        ReflectionHelpers.setStaticField(InterstitialAdProp.class, "instance", null);
        // With relock after exit the splash preloads the interstitial
        AppLockPrefs.putInteger(app, "key_relock_options", 0);
        bringToFront("com.example.notes");
        Robolectric.buildActivity(AppLockSplashActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The interstitial is started over the lock screen
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(AppUnlockPasswordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        NativeAdActivity ad = Robolectric.buildActivity(NativeAdActivity.class, shown).setup().get();
        assertFalse(ad.isFinishing());
        assertEquals("facebook ad fb-900", ((TextView) ad.findViewById(org.galvalor.stark.interstitial.comb.R.id.textview_title)).getText().toString());
        assertEquals("Open facebook", ((TextView) ad.findViewById(org.galvalor.stark.interstitial.comb.R.id.button_install)).getText().toString());
    }
}
