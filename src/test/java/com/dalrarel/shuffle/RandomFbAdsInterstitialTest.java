package com.dalrarel.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RandomFbAdsInterstitialTest {

    /** With the combination probability at 1 the page hands over to the interstitial and closes. */
    @Test
    public void interstitialTakesOverWhenTheProbabilityChoosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        RandomFbAdsActivityTest.cloud(app, "yoHxTU", "1");
        RandomFbAdsActivity activity = RandomFbAdsActivityTest.openFromShuffleView(app).get();
        assertTrue(activity.isFinishing());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("M-Shuffle-FullScreen-0039", shown.getStringExtra("unitId"));
    }
}
