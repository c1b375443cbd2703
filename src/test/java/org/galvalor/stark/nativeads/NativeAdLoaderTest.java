package org.galvalor.stark.nativeads;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.obvabex.taskmanager.CloudConfigHelper;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.BoostResultActivity;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.renrenor.tools.booster.ui.RunningApps;
import com.stark.analytics.StarkAnalytics;

import org.galvalor.stark.nativeads.listener.NativeLoadListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {

    static final class Result implements NativeLoadListener {
        NativeAd ad;
        ErrorCode error;

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            ad = nativeAd;
        }

        @Override
        public void onAdFailed(ErrorCode errorCode) {
            error = errorCode;
        }
    }

    private static Result load(NativeAdLoader loader) {
        Result result = new Result();
        loader.setListener(result);
        loader.inner.load();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** A boost from the home screen's entry loads the booster's placement; its result page shows the ad card, whose click is reported. */
    @Test
    @Config(shadows = RunningApps.class)
    public void boostFromHomeShowsAdCardOnResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningApps.reset(app);
        RunningApps.run(app, "com.example.chat", "Chat", 1001, IMPORTANCE_CACHED, 100 * 1024);
        RunningApps.setUsageAccess(app, true);
        CloudConfigHelper.setCloudString(app, "accessibility_guide_enable", "0");
        app.getSharedPreferences("ui_shared_pref", 0).edit().putBoolean("sp_key_init_splash", true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RunningApps.texts(home);
        home.findViewById(R.id.memory_boost).performClick();
        BoostMainActivity boost = Robolectric.buildActivity(BoostMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RunningApps.waitForText(boost, "Chat");
        boost.findViewById(R.id.boost_main_image_boost_start).performClick();
        RunningApps.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent result = shadowOf(app).getNextStartedActivity().getParcelableExtra("extra_target_intent");
        BoostResultActivity page = Robolectric.buildActivity(BoostResultActivity.class, result).setup().get();
        assertTrue(RunningApps.waitForText(page, "unknown ad 301").contains("unknown ad 301"));
        page.findViewById(R.id.action).performClick();
        boolean click = false;
        for (Bundle event : StarkAnalytics.getEvents()) {
            click |= event.getInt("event_code") == 67245685 && "301".equals(event.getString("unit_id"));
        }
        assertTrue(click);
    }

    /** An ad that comes in after the load was cancelled is cached and serves the next load of the unit at once. */
    @Test
    public void lateAdIsCachedForTheNextLoad() {
        Application app = RuntimeEnvironment.getApplication();
        NativeAdLoader first = new NativeAdLoader.Builder(app, "M-Test-Cache-0002").setStrategy("ab:ab-300", 5000).build();
        Result cancelled = new Result();
        first.setListener(cancelled);
        first.inner.load();
        first.inner.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cancelled.ad);

        Result second = load(new NativeAdLoader.Builder(app, "M-Test-Cache-0002").setStrategy("ab:ab-300", 5000).build());
        assertNotNull(second.ad);
        assertEquals(AdPlatform.ADMOB_NATIVE, second.ad.getAdPlatform());
        assertEquals("admob ad ab-300", second.ad.getBaseNativeAd().title);
    }

    /** Facebook switched off while the request asks for the check: a Facebook-only strategy fails. */
    @Test
    public void strategyWithAllNetworksDisabledFails() {
        Application app = RuntimeEnvironment.getApplication();
        CacheConfig.CacheConfigBuilder cache = new CacheConfig.CacheConfigBuilder();
        cache.forceRefresh = true;
        AdSdkConfig.setEnabled(false);
        try {
            Result result = load(new NativeAdLoader.Builder(app, "M-Test-Off-0003")
                    .setStrategy("an:fb-1,an:fb-2", 5000).setCacheConfig(cache.build()).build());
            assertNull(result.ad);
            assertSame(ErrorCode.NETWORK_INVALID_PARAMETER, result.error);
        } finally {
            AdSdkConfig.setEnabled(true);
        }
    }
}
