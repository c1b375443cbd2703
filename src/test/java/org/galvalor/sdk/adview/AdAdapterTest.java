package org.galvalor.sdk.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stark.analytics.StarkAnalytics;

import org.galvalor.sdk.R;
import org.galvalor.sdk.fragment.item.AdItemType;
import org.galvalor.sdk.fragment.item.SpecialItemType;
import org.galvalor.sdk.fragment.view.LockerMainView;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdAdapterTest {

    private static NativeAd load(Application app, String unitId, String strategy) {
        final NativeAd[] loaded = new NativeAd[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(app, unitId).setStrategy(strategy, 5000).build();
        loader.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                loaded[0] = nativeAd;
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
            }
        });
        loader.inner.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(strategy, loaded[0]);
        return loaded[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J29 locker feed: the five view types of the locker list show their ads and the guide card. */
    @Test
    public void lockerFeedShowsFiveViewTypes() {
        Application app = RuntimeEnvironment.getApplication();
        LockerMainView lockerView = new LockerMainView(app);
        AdAdapter adapter = lockerView.adapter;
        adapter.addItem(new AdItemType(5, load(app, "M-Locker-Athene", "ath:ath-5"), 1), 1);
        adapter.addItem(new AdItemType(3, load(app, "M-Locker-Banner", "abn:banner-3"), 1), 1);
        adapter.addItem(new AdItemType(2, load(app, "M-Locker-Small", "ab:ab-2"), 1), 1);
        adapter.addItem(new AdItemType(1, load(app, "M-Locker-Big", "an:fb-1"), 0), 1);
        adapter.addItem(new SpecialItemType(4), 0);
        assertEquals(5, adapter.getItemCount());

        lockerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lockerView.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) lockerView.getChildAt(0);

        View guide = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1 unread messages", text(guide, R.id.msg_guide_title));
        View big = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("facebook ad fb-1", text(big, R.id.title_big_card));
        assertEquals("Plain facebook ad for M-Locker-Big", text(big, R.id.summary_big_card));
        View small = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("admob ad ab-2", text(small, R.id.textview_title));
        ViewGroup banner = (ViewGroup) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ad_banner_cardview);
        assertEquals(1, banner.getChildCount());
        assertEquals("banner-3", ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText().toString());
        View athene = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("Open athene", text(athene, R.id.athene_cta));

        big.findViewById(R.id.call_to_action_big_card).performClick();
        boolean click = false;
        for (Bundle event : StarkAnalytics.getEvents()) {
            click |= event.getInt("event_code") == 67245685 && "M-Locker-Big".equals(event.getString("unit_id"));
        }
        assertTrue(click);
    }
}
