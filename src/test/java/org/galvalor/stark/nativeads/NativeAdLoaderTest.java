package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.ads.R;
import com.renrenor.tools.booster.widget.holder.BaseCardHolder;
import com.renrenor.tools.booster.widget.item.BigAdItem;
import com.renrenor.tools.booster.widget.item.ViewHolderFactory;
import com.stark.analytics.StarkAnalytics;

import org.galvalor.stark.nativeads.listener.NativeLoadListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** J29: a two-network strategy loads, the ad binds into the booster's big ad card, a click is reported. */
    @Test
    public void loadsBindsIntoCardAndReportsClick() {
        Application app = RuntimeEnvironment.getApplication();
        Result result = load(new NativeAdLoader.Builder(app, "M-Test-Card-0001").setStrategy("an:fb-100,ab:ab-200", 5000).build());
        assertNull(result.error);
        assertEquals(AdPlatform.FACEBOOK_NATIVE, result.ad.getAdPlatform());

        FrameLayout parent = new FrameLayout(app);
        RecyclerView.ViewHolder holder = ViewHolderFactory.createViewHolder(app, 54, LayoutInflater.from(app), parent);
        BigAdItem item = new BigAdItem();
        item.title = "Boosted";
        item.ad = result.ad;
        final boolean[] clicked = {false};
        item.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        };
        ((BaseCardHolder) holder).bind(item);
        shadowOf(Looper.getMainLooper()).idle();
        View card = holder.itemView;
        assertEquals("Boosted", ((TextView) card.findViewById(R.id.big_ads_top_title)).getText().toString());
        assertEquals("facebook ad fb-100", ((TextView) card.findViewById(R.id.big_ads_title)).getText().toString());
        assertEquals("Open facebook", ((TextView) card.findViewById(R.id.big_ads_btn)).getText().toString());
        assertTrue(result.ad.isShown());

        card.findViewById(R.id.big_ads_btn).performClick();
        assertTrue(clicked[0]);
        boolean impression = false, click = false;
        for (Bundle event : StarkAnalytics.getEvents()) {
            if ("facebook".equals(event.getString("network")) && "M-Test-Card-0001".equals(event.getString("unit_id"))) {
                impression |= event.getInt("event_code") == 67246453;
                click |= event.getInt("event_code") == 67245685;
            }
        }
        assertTrue(impression);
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
