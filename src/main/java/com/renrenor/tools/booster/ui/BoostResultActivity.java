package com.renrenor.tools.booster.ui;

import android.content.Intent;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.cards.CardListController;
import com.renrenor.tools.booster.widget.item.AdItem;
import com.renrenor.tools.booster.widget.item.BigAdItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.RateItem;
import com.renrenor.tools.booster.widget.item.ShowResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Result page of Memory Boost: the memory freed and the number of apps stopped, then the usual
 * result cards. Extras: "ramfree" (KB), "count", "extra_process_running_info",
 * "extra_non_stopped_running_info", "backToHome".
 */
public class BoostResultActivity extends CommonResultActivity {
    private long freedMemory;
    private int count;

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            freedMemory = intent.getLongExtra("ramfree", 0L);
            count = intent.getIntExtra("count", 0);
        }
    }

    @Override
    public int getPageId() {
        return 301;
    }

    @Override
    public void ensureCards() {
        if (cards != null && !cards.isEmpty()) {
            return;
        }
        cards = new ArrayList<>();
        // A big ad, when there is one, is the whole page.
        List<BigAdItem> bigAds = getBigAdItems();
        if (bigAds != null && !bigAds.isEmpty()) {
            BigAdItem bigAd = bigAds.get(0);
            String[] size = formatSize(freedMemory * 1024);
            bigAd.title = size[0] + size[1];
            cards.add(bigAd);
            return;
        }
        ShowResultItem result = new ShowResultItem();
        String[] size = formatSize(freedMemory * 1024);
        result.title = size[0] + size[1];
        result.summary = getResources().getQuantityString(R.plurals.hibernated_x_apps, count, count);
        result.clickListener = CardListController.EMPTY_CLICK_LISTENER;
        cards.add(result);
        Item recommend = createRecommendCard();
        if (recommend != null) {
            cards.add(recommend);
        } else {
            List<AdItem> ads = getAdItems();
            cards.addAll(ads);
        }
        Item appCache = createAppCacheItem();
        if (appCache != null) {
            cards.add(appCache);
        }
        RateItem rate = createRateItem();
        if (rate != null) {
            cards.add(rate);
        }
    }
}
