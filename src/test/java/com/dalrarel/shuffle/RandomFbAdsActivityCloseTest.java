package com.dalrarel.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class RandomFbAdsActivityCloseTest {

    /** No fill shows the "no ad" toast and closes; the home key and a stop close the page too. */
    @Test
    public void noAdToastHomeKeyAndStopClose() {
        Application app = RuntimeEnvironment.getApplication();
        RandomFbAdsActivityTest.cloud(app, "yoHxTU", "0");
        RandomFbAdsActivityTest.cloud(app, "zaX0CrO", "xx:none");
        RandomFbAdsActivity activity = RandomFbAdsActivityTest.openFromShuffleView(app).get();
        assertTrue(activity.isFinishing());
        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.toast_fb_no_ad), toastText.getText().toString());

        RandomFbAdsActivityTest.cloud(app, "zaX0CrO", "");
        activity = RandomFbAdsActivityTest.openFromShuffleView(app).get();
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        ActivityController<RandomFbAdsActivity> controller = RandomFbAdsActivityTest.openFromShuffleView(app);
        assertFalse(controller.get().isFinishing());
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }
}
