package com.renrenor.tools.booster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivityTest;
import com.selritec.cache.util.PackageSizeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void boostScreenTriggersCacheScanThatEnds() throws Exception {
        scanFromTheBoostScreen();
    }

    /** A chat app's cache of more than 10 MB, found by that scan, shows on home as a card with its title and button. */
    @Test
    public void scannedChatCacheShowsOnHomeWithTitleAndButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RubbishScanningActivityTest.installPackage("com.whatsapp");
        RubbishScanningActivityTest.write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.whatsapp/cache/c.tmp"), 12 * 1024 * 1024);
        scanFromTheBoostScreen();

        app.getSharedPreferences("ui_shared_pref", 0).edit().putBoolean("sp_key_init_splash", true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_card_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        View card = list.findViewById(R.id.action);
        String label = PackageSizeHelper.getAppLabel(app, "com.whatsapp");
        assertEquals(app.getString(R.string.app_clean_h_c_t, SizeFormatter.formatSize(12 * 1024 * 1024), label),
                ((TextView) ((View) card.getParent()).findViewById(R.id.title)).getText().toString());
        assertEquals("Clean", ((TextView) card).getText().toString());
    }

    private static void scanFromTheBoostScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(BoostMainActivity.class).setup();
        Intent start = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (MainService.class.getName().equals(next.getComponent().getClassName())) {
                start = next;
            }
        }
        assertEquals("com.example.tools.booster.enter.memoryboost", start.getAction());

        ServiceController<MainService> service = Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
