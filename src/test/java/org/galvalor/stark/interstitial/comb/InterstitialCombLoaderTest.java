package org.galvalor.stark.interstitial.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InterstitialCombLoaderTest {

    static final class Result implements InterstitialCombLoader.LoadCallback {
        InterstitialAd ad;
        String error;

        @Override
        public void onSuccess(InterstitialAd interstitialAd) {
            ad = interstitialAd;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    private static Result load(String placementId, String sources) {
        Application app = RuntimeEnvironment.getApplication();
        InterstitialWrapper.Builder builder = new InterstitialWrapper.Builder().withPlacement(sources, 5000);
        Result result = new Result();
        new InterstitialCombLoader(app, builder.build(), placementId).loadAd(result);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** An interstitial source without fill falls through to a native source; show() opens NativeAdActivity, which closes on a click. */
    @Test
    public void loadsThroughSourcesAndShowsInNativeAdActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Result result = load("M-Test-Inter-0010", "ab1:inter-1,an0:fb-900");
        assertNotNull(result.ad);
        assertEquals(1, result.ad.state);
        final int[] events = new int[2];
        result.ad.listener = new InterstitialAd.Listener() {
            @Override
            public void onShown() {
                events[0]++;
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onClicked() {
                events[1]++;
            }
        };

        result.ad.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("M-Test-Inter-0010", started.getStringExtra("unitId"));

        ActivityController<NativeAdActivity> controller = Robolectric.buildActivity(NativeAdActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        NativeAdActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals("facebook ad fb-900", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Open facebook", ((TextView) activity.findViewById(R.id.button_install)).getText().toString());
        assertEquals(1, events[0]);

        activity.findViewById(R.id.button_install).performClick();
        assertEquals(1, events[1]);
        assertTrue(activity.isFinishing());
    }

    /** The ad is taken from StrategyCache while it is ready; the activity also closes when it stops. */
    @Test
    public void cachedAdIsServedAgainAndActivityClosesOnStop() {
        Result first = load("M-Test-Inter-0011", "ab0:ab-901");
        Result second = load("M-Test-Inter-0011", "ab0:ab-901");
        assertTrue(first.ad == second.ad);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeAdActivity.class).putExtra("unitId", "M-Test-Inter-0011");
        ActivityController<NativeAdActivity> controller = Robolectric.buildActivity(NativeAdActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void sourcesWithoutFillEndInError() {
        Result result = load("M-Test-Inter-0012", "ab1:inter-2,xx:bad");
        assertEquals("All source No Fill", result.error);
    }
}
