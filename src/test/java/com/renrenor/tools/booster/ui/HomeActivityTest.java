package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.guardian.ui.dialog.PopularityDialog;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.ui.splash.IntroActivity;
import com.renrenor.tools.booster.whitelist.UserWhiteListActivity;
import com.renrenor.tools.booster.StartProgram;
import com.sellelia.aar.applock.activity.AppLockMainActivity2;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import org.galvalor.splash.sdk.activity.SplashMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The launcher's splash hands on to home; a first run passes the intro, whose Start opens home. */
    @Test
    public void launcherOpensHomeAndFirstRunPassesIntro() {
        Application app = RuntimeEnvironment.getApplication();
        // The splash runs in the monitor process, whose Application sets its dismiss callback.
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(SplashMainActivity.class.getName(), found.get(0).activityInfo.name);

        Robolectric.buildActivity(SplashMainActivity.class, launch).setup();
        ShadowApplication.setProcessName(app.getPackageName());
        Intent home = nextStarted(HomeActivity.class);
        Activity firstHome = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertTrue(firstHome.isFinishing());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, nextStarted(IntroActivity.class)).setup().get();

        intro.findViewById(R.id.splash_btn_start).performClick();
        assertTrue(IntroActivity.isSplashShown(app));
        Activity secondHome = Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup().get();
        assertFalse(secondHome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(intro.isFinishing());

        // The next start goes from the splash straight to home.
        Robolectric.buildActivity(SplashMainActivity.class, launch).setup();
        assertFalse(Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The home screen shows the storage and memory figures and its cards; each entry starts its screen. */
    @Test
    public void homeShowsFiguresAndEntriesStartTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ui_shared_pref", 0).edit().putBoolean("sp_key_init_splash", true).commit();
        // 4 GB of storage, 1 GB of it free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 262144, 262144);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_card_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("75", ((TextView) list.findViewById(R.id.disk_occupy_portion)).getText().toString());
        assertEquals("3.0GB / 4.0GB", ((TextView) list.findViewById(R.id.disk_info)).getText().toString());
        assertTrue(((TextView) list.findViewById(R.id.ram_info)).getText().toString().contains(" / "));

        click(list.findViewById(R.id.memory_boost), BoostMainActivity.class);
        click(list.findViewById(R.id.ram_layout), BoostMainActivity.class);
        click(list.findViewById(R.id.junk_files), RubbishScanningActivity.class);
        click(home.findViewById(R.id.home_cpu_cooler), CpuTempDetectorActivity.class);
        click(home.findViewById(R.id.home_white_list), UserWhiteListActivity.class);
        click(home.findViewById(R.id.home_setting), SettingActivity.class);
        // no password yet: the app list, whose button sets one up
        click(list.findViewById(R.id.item_applock_layout_bg), AppLockMainActivity2.class);
        View feedback = null;
        View rate = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.boost_card_list_item_card_4_title);
            if (title != null && title.getText().toString().equals(home.getString(R.string.string_boost_card_list_item_card_1_feedback_title))) {
                feedback = list.getChildAt(i).findViewById(R.id.boost_card_list_item_card_4_bg);
            } else if (title != null && title.getText().toString().equals(home.getString(R.string.settings_rate))) {
                rate = list.getChildAt(i).findViewById(R.id.boost_card_list_item_card_4_btn);
            }
        }
        click(feedback, FeedbackActivity.class);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        rate.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** With the Play Store and no antivirus installed, the antivirus entry's dialog leads to the store page. */
    @Test
    public void antivirusEntryOpensDialogWhoseButtonOpensTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ui_shared_pref", 0).edit().putBoolean("sp_key_init_splash", true).commit();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_card_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View entry = list.findViewById(R.id.anti_virus_home_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());

        entry.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopularityDialog && dialog.isShowing());
        dialog.findViewById(com.guardian.R.id.btn).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.guardian.security.pri&referrer=utm_source%3D660019", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertFalse(dialog.isShowing());
    }

    private static void click(View view, Class<? extends Activity> screen) {
        view.performClick();
        nextStarted(screen);
    }

    private static Intent nextStarted(Class<? extends Activity> screen) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
