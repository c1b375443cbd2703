package com.dalrarel.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrarel.shuffle.ad.AdCallbackHolder;
import com.dalrarel.shuffle.ad.AdEventListener;
import com.dalrarel.shuffle.widget.ShuffleView;

import org.galvalor.stark.nativeads.NativeAdImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RandomFbAdsActivityTest {

    /** A cloud update of the remote config, as the config provider stores it. */
    static void cloud(Context context, String key, String value) {
        context.getSharedPreferences("saturn_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    static ActivityController<RandomFbAdsActivity> openFromShuffleView(Application app) {
        new ShuffleView(app).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RandomFbAdsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RandomFbAdsActivity> controller = Robolectric.buildActivity(RandomFbAdsActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The shuffle button opens the page; a native ad shows in the card, refreshes are held to one load a second, a click closes it. */
    @Test
    public void nativeAdShowsRefreshesOncePerSecondAndClosesOnClick() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        cloud(app, "yoHxTU", "0");
        final int[] requests = new int[1];
        AdCallbackHolder.listener = new AdEventListener() {
            public void onPageShown() {}
            public void onAdRequested() { requests[0]++; }
            public void onAdLoaded(NativeAdImpl ad) {}
            public void onAdClosed() {}
            public void onAdImpression() {}
            public void onAdClicked(NativeAdImpl ad) {}
            public void onRefresh() {}
        };
        RandomFbAdsActivity activity = openFromShuffleView(app).get();
        View card = activity.findViewById(R.id.root_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        String title = ((TextView) activity.findViewById(R.id.textview_title)).getText().toString();
        assertTrue(title, title.endsWith("ad shuffle-native"));

        assertEquals(1, requests[0]);

        activity.findViewById(R.id.button_update).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(2, requests[0]);
        assertEquals(View.VISIBLE, card.getVisibility());

        // Right after a load (the page times loads by the wall clock) a refresh waits for the
        // rest of the second.
        activity.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, requests[0]);
        Thread.sleep(5);
        assertFalse(activity.canLoadAd());
        activity.findViewById(R.id.button_update).performClick();
        assertEquals(3, requests[0]);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(4, requests[0]);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.shuffle_cancel_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
