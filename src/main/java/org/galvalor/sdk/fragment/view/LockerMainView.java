package org.galvalor.sdk.fragment.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.galvalor.sdk.R;
import org.galvalor.sdk.adview.AdAdapter;
import org.galvalor.sdk.fragment.item.AdItemType;
import org.galvalor.sdk.strategy.AdLoadCallback;
import org.galvalor.sdk.strategy.NativeAdManager;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * The locker screen: the feed of ads and guide cards in a list over the whole window. Created when
 * the locker shows, it loads the ad of the locker place (1) into the top of its feed as a big card.
 */
public class LockerMainView extends FrameLayout {

    public final AdAdapter adapter;
    private final RecyclerView listView;

    public LockerMainView(Context context) {
        super(context);
        setId(R.id.charging_lock_root_view);
        adapter = new AdAdapter(context);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        NativeAdManager.getInstance(context).loadAd("M-Locker-Native", 1, new AdLoadCallback() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                adapter.addItem(new AdItemType(1, nativeAd, 1), 1);
            }
        });
    }

    /**
     * Empties the feed before the view leaves the window.
     */
    public void release() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        listView.setAdapter(null);
    }
}
