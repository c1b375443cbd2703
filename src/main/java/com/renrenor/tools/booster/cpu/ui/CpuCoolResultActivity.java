/*
 * Builds the card list for the CPU cool-down result page from the extras that the progress screen
 * sends. handleIntent reads the drop, the turbo-boost flag and whether cooling ran, and
 * ensureCards fills cards only while the list is empty. When a big ad is available, it becomes the
 * only card and carries the result title. Otherwise a result header comes first, followed by the
 * recommendation or ad cards, cache, turbo boost, card, tips, app list, blog, rate and footer
 * items, most of them added only when their factory returns one.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.base.prefs.BillingState;
import com.renrenor.global.utils.CoolDownUtils;
import com.renrenor.global.utils.RandomUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.BoosterConfig;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.CommonResultActivity;
import com.renrenor.tools.booster.widget.cards.CardListController;
import com.renrenor.tools.booster.widget.item.AdItem;
import com.renrenor.tools.booster.widget.item.AppListItem;
import com.renrenor.tools.booster.widget.item.BigAdItem;
import com.renrenor.tools.booster.widget.item.BlogItem;
import com.renrenor.tools.booster.widget.item.CacheItem;
import com.renrenor.tools.booster.widget.item.CardItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.RateItem;
import com.renrenor.tools.booster.widget.item.SecondaryResultItem;
import com.renrenor.tools.booster.widget.item.TipsItem;
import com.renrenor.tools.booster.widget.item.TurboBoostItem;
import com.selritec.cache.stats.CacheStatsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CpuCoolResultActivity extends CommonResultActivity implements View.OnClickListener {

    /**
     * 标记是否拿到展示的广告
     */
    private boolean hasAd;

    /**
     * 进入界面之前已经降温的值
     */
    private float droppedTemp = -1F;

    /**
     * show turbo boost or not
     */
    private boolean showTurboBoost = false;

    /**
     * true if real start cool down.
     */
    private boolean ignoreCd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsManager.report(getApplicationContext(), 10051, 1);
        // 修改UI
        findViewById(R.id.title_layout).setBackgroundResource(R.color.color_home_color);
        findViewById(R.id.common_result_root).setBackgroundResource(R.color.color_home_color);


        setStatusBarColor(getResources().getColor(R.color.color_home_color));
    }

    @Override
    protected final void handleIntent(Intent intent) {
        if (intent != null) {
            // -1 when the extra is absent, which getResultTexts turns into the no-drop title.
            droppedTemp = intent.getFloatExtra("dropped", -1F);
            showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
            // True only when the progress screen actually started cooling.
            ignoreCd = intent.getBooleanExtra("ignorecd", false);
        }
    }

    @Override
    public final int getPageId() {
        return 302;
    }

    @Override
    public final void ensureCards() {
        // An existing non-empty list is kept, so the cards are built once.
        if (cards == null || cards.isEmpty()) {

            Item aItem;
            Item bItem;
            CardItem cItem;
            TipsItem dItem;
            AppListItem aDItem;
            RateItem bDItem;
            cards = new ArrayList<>();
            if (cards == null) {
                cards = new ArrayList<>();
            } else {
                cards.clear();
            }

            List<BigAdItem> bigAdList = getBigAdItems();
            BigAdItem bigAd = null;
            if (bigAdList != null && !bigAdList.isEmpty()) {
                bigAd = bigAdList.get(0);
            }

            if (bigAd != null) {
                // Only the title is set on the ad, so the drop text still shows when the ad takes
                // the header's place.
                bigAd.title = getResultTexts(droppedTemp)[0];
                cards.add(bigAd);
                hasAd = true;

                EventTracker.logContainerAction("Ads Native Big Result", "Activity", "CpuCoolerResultPage");
            }
            // no ad items
            else {
                SecondaryResultItem secondaryResultItem = new SecondaryResultItem();
                String[] values = getResultTexts(droppedTemp);
                secondaryResultItem.title = values[0];
                secondaryResultItem.summary = values[1];
                secondaryResultItem.messageRes = R.drawable.bg_header_img_cpu;
                secondaryResultItem.clickListener = CardListController.EMPTY_CLICK_LISTENER;
                cards.add(secondaryResultItem);

                aItem = createRecommendCard();

                if (aItem != null) {
                    cards.add(aItem);
                }

                // The probability is read from the cloud config key, with 1.0 passed as the
                // fallback value.
                boolean showAdsInResult = RandomUtils.chance(
                        CloudProperty.getFloat(getApplicationContext(), "config.prop",
                                "show_ads_in_cpucooldown_result_possibility", 1.0F));

                // Ads are added only when no recommendation card was made, so the two never both
                // follow the header.
                if (aItem == null && showAdsInResult) {
                    List<AdItem> adItemList = getAdItems();
                    if (adItemList.size() > 0) {
                        cards.addAll(adItemList);
                    }
                }

                bItem = createAppCacheItem();
                if (bItem != null) {
                    cards.add(bItem);

                    // The cache item's path is compared with two package names, and each match
                    // reports its own stat.
                    String pkg = ((CacheItem) bItem).path;
                    if ("com.whatsapp".equals(pkg)) {
                      CacheStatsReporter.reportStat(10216);
                    } else if ("com.facebook.katana".equals(pkg)) {
                      CacheStatsReporter.reportStat(10217);
                    }
                }

                // turbo boost
                boolean coolingNeeded = CoolDownUtils.isNeeded(getApplicationContext());
                // For example, if cooling ran but showTurboBoost is false, the card appears only
                // when CoolDownUtils reports that cooling is still needed.
                if ((ignoreCd && showTurboBoost) || coolingNeeded) {
                    TurboBoostItem turboBoostItem = createTurboBoostItem();
                    cards.add(turboBoostItem);
                    StatsManager.report(getApplicationContext(), 10058, 1);
                }

                cItem = createCardItem();
                if (cItem != null) {
                    cards.add(cItem);
                }

                dItem = new TipsItem();
                dItem.clickListener = CardListController.EMPTY_CLICK_LISTENER;
                cards.add(dItem);

                aDItem = createAppListItem();
                if (aDItem != null) {
                    cards.add(aDItem);
                }

                // Blog cards are added only in debug builds.
                if (BoosterConfig.DEBUG) {
                    List<BlogItem> blogList = getBlogItems();
                    if (blogList != null && !blogList.isEmpty()) {
                        cards.addAll(blogList);
                    }
                }

                bDItem = createRateItem();
                if (bDItem != null) {
                    cards.add(bDItem);
                }

                Item oItem = createFooterItem();
                if (oItem != null) {
                    cards.add(oItem);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final boolean isIdle() {
        // The page counts as idle while the inherited cleaning flag is false.
        return !cleaning;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Title and summary of the result: the drop in the chosen unit, or the no-drop text.
     */
    private String[] getResultTexts(float droppedTemp) {
        // For example, 3.5 gives the dropped title with the value formatted by
        // BillingState.formatTemp, while 0 or -1 gives the no-drop title; the summary is always
        // empty.
        if (droppedTemp > 0F) {
            return new String[]{String.format(Locale.US, getString(R.string.cpu_drop_title_dropped),
                    BillingState.formatTemp(getApplicationContext(), droppedTemp)), ""};
        }
        return new String[]{getString(R.string.cpu_drop_title_no_drop), ""};
    }
}
