package com.selritec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renrenor.tools.booster.ui.RunningApps;
import com.selritec.cache.scanner.base.RubbishScanningActivityTest;
import com.selritec.cache.support.SpecialAppCleanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppCleanActivityTest {

    @Test
    public void listsAndDeletesAChatAppsCachedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RubbishScanningActivityTest.installPackage("com.whatsapp");
        File sd = Environment.getExternalStorageDirectory();
        File status = new File(sd, "WhatsApp/Media/.Statuses/s1.jpg");
        File cache = new File(sd, "Android/data/com.whatsapp/cache/c.tmp");
        File voice = new File(sd, "WhatsApp/Media/Voice Notes/v1.opus");
        RubbishScanningActivityTest.write(status, 6000);
        RubbishScanningActivityTest.write(cache, 4000);
        RubbishScanningActivityTest.write(voice, 1000);

        final Activity activity = Robolectric.buildActivity(AppCleanActivity.class,
                new Intent(app, AppCleanActivity.class).putExtra("extra_key_app_clean_package", "com.whatsapp")).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(com.blade.clean.R.id.app_clean_recyclerview);
        RubbishScanningActivityTest.idleUntil(activity, () -> list.getChildCount() > 0);
        TextView title = (TextView) list.getChildAt(0).findViewById(android.R.id.title);
        TextView action = (TextView) list.getChildAt(0).findViewById(com.renrenor.tools.booster.R.id.app_clean_item_btn);
        assertEquals("Cache", title.getText().toString());
        assertEquals("Clean", action.getText().toString());

        action.performClick();
        final Intent[] result = new Intent[1];
        RubbishScanningActivityTest.idleUntil(activity, () -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertFalse(status.exists());
        assertFalse(cache.exists());
        assertTrue(voice.exists());
        Intent page = result[0].getParcelableExtra("extra_target_intent");
        if (page == null) {
            page = result[0];
        }
        assertEquals("com.selritec.cache.support.SpecialAppCleanResultActivity", page.getComponent().getClassName());
        assertEquals(10000L, page.getLongExtra("junk_size", -1));
        assertTrue(activity.isFinishing());

        // The result page opens with its header card: the app's name and that it is clean.
        Activity resultPage = Robolectric.buildActivity(SpecialAppCleanResultActivity.class, page).setup().get();
        String label = app.getPackageManager().getApplicationLabel(app.getPackageManager().getApplicationInfo("com.whatsapp", 0)).toString();
        assertTrue(RunningApps.texts(resultPage).contains(label + " is clean"));
    }
}
