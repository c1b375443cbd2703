package org.lormetor.notify.clean;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.commonlib.util.SizeFormatter;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.nativeads.NativeAd;
import org.lormetor.notify.clean.ads.AdLoadListener;
import org.lormetor.notify.clean.ads.CleanInterstitialLoader;
import org.lormetor.notify.clean.ads.CleanNativeAdLoader;
import org.lormetor.notify.clean.ads.CleanRecommendAdLoader;
import org.lormetor.notify.clean.items.AdItem;
import org.lormetor.notify.clean.items.AdPlacementItem;
import org.lormetor.notify.clean.items.CleanListAdapter;
import org.lormetor.notify.clean.items.CleanListItem;
import org.lormetor.notify.clean.items.DividerItem;
import org.lormetor.notify.clean.items.TextItem;
import org.lormetor.notify.clean.items.TimestampItem;
import org.lormetor.notify.clean.text.TextStyler;
import org.lormetor.notify.clean.utils.MemorySizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen after the boost: a list with the memory freed (extra "total_free_memory", bytes),
 * the time of the clean, and the native ad the boost screen requested (or its interstitial, extra
 * "is_request_interstitial"), plus the recommend ad when one is loaded.
 */
public class NotifyCleanFlowActivity extends Activity {

    private final List<CleanListItem> items = new ArrayList<>();
    private CleanListAdapter adapter;

    private final AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            if (isFinishing()) {
                return;
            }
            // The ad comes right after the result rows and the divider.
            AdPlacementItem adPlacementItem = new AdPlacementItem();
            adPlacementItem.nativeAd = nativeAd;
            items.add(3, adPlacementItem);
            adapter.notifyItemInserted(3);
        }

        @Override
        public void onAdLoadFailed() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_flow);
        long freeMemory = getIntent().getLongExtra("total_free_memory", 0L);
        float convertedMemory = MemorySizeUtils.bytesToMegabytes(freeMemory);
        TextItem resultItem = new TextItem();
        resultItem.iconRes = R.drawable.notify_clean_rocket;
        if (convertedMemory > 0) {
            resultItem.title = TextStyler.buildHighlightedString(this,
                    R.string.clean_icon_toast_layout_clean_finish_title,
                    R.color.clean_alert_yellow, SizeFormatter.formatSize(freeMemory));
        } else {
            resultItem.title = getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
        }
        items.add(resultItem);
        TimestampItem timestampItem = new TimestampItem();
        timestampItem.timestamp = System.currentTimeMillis();
        items.add(timestampItem);
        items.add(new DividerItem());
        NativeAd recommendAd = CleanRecommendAdLoader.getInstance(this).getNativeAd();
        if (recommendAd != null) {
            AdItem recommendItem = new AdItem();
            recommendItem.nativeAd = recommendAd;
            items.add(recommendItem);
        }

        adapter = new CleanListAdapter(items);
        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        if (getIntent().getBooleanExtra("is_request_interstitial", false)) {
            InterstitialAd interstitial = CleanInterstitialLoader.getInstance(this).getInterstitial();
            if (interstitial != null) {
                interstitial.show();
            }
        } else {
            // The boost screen has already requested this ad; a loaded one comes back at once.
            CleanNativeAdLoader.getInstance(this).loadWithCallback("M-NotiCleanFull-S-0025", adLoadListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CleanNativeAdLoader nativeAdLoader = CleanNativeAdLoader.getInstance(this);
        if (nativeAdLoader.callback == adLoadListener) {
            nativeAdLoader.callback = null;
        }
    }
}
