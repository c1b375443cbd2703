/*
 * Shows the junk-clean result page. handleIntent pulls the junk and system cache figures from the
 * launch extras. refreshResultCards then fills the card list either with one big ad or with the
 * accessibility, junk, recommendation, ad and tool cards. The system cache clean needs the
 * accessibility service: when it is off, the activity registers a receiver, opens the settings and
 * starts the booster clean once the enable broadcast arrives. cleanCallback, built in onCreate,
 * relaunches this page with clean_sys_cache_from_result set, finishes the current instance and
 * drops the receiver.
 */
package com.selritec.cache.support;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.renrenor.global.utils.CoolDownUtils;
import com.renrenor.global.utils.RandomUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.BoosterConfig;
import com.renrenor.tools.booster.service.BoosterService;
import com.renrenor.tools.booster.ui.BridgeLauncher;
import com.renrenor.tools.booster.ui.CommonResultActivity;
import com.renrenor.tools.booster.ui.CommonTransitionActivity;
import com.renrenor.tools.booster.widget.item.AdItem;
import com.renrenor.tools.booster.widget.item.AppListItem;
import com.renrenor.tools.booster.widget.item.BigAdItem;
import com.renrenor.tools.booster.widget.item.BlogItem;
import com.renrenor.tools.booster.widget.item.CacheItem;
import com.renrenor.tools.booster.widget.item.CardItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.RateItem;
import com.renrenor.tools.booster.widget.item.TurboBoostItem;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.cloud.mine.config.CloudProperty;
import com.selritec.cache.R;
import com.selritec.cache.stats.CacheStatsReporter;

import java.util.ArrayList;
import java.util.List;

public class RubbishCleanResultActivity extends CommonResultActivity implements View.OnClickListener {
    /**
     * Read from the junk_size extra; it feeds the big ad title and the junk and accessibility
     * cards.
     */
    private long junkSize = 0;
    /**
     * From bundle_sys_cache_size; it is the amount handed to startClean and is put back as
     * junk_size when cleanCallback relaunches the page.
     */
    private long sysCacheSize = 0L;
    /**
     * cleanCallback sets this extra to true on the page it relaunches.
     */
    private boolean cleanSysCacheFromResult = false;
    private boolean sysCacheSelected = false;
    private boolean canClearSysCache = false;
    private BoosterService.ResultCallback cleanCallback = null;
    private Context localContext = null;
    /**
     * Lets doCleanAction register the receiver at most once and lets
     * unregisterAccessibilityReceiver act only while it is registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Set by the first back press that rebuilds the cards, so the next back press leaves the page.
     */
    private boolean interstitialShown = false;
    /**
     * Set when refreshResultCards places the big ad; nothing in this class clears it again.
     */
    private boolean adCardShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the receiver can report stats after the enable broadcast arrives.
        this.localContext = this.getApplicationContext();
        StatsManager.report(this.getApplicationContext(), 10114, 1);
        // Sent on every creation; an exception from sending is ignored so the page still opens.
        final Intent scanFinishIntent = new Intent("com.action.clean.finish");
        scanFinishIntent.putExtra("key_free_disk", "mJunkSize");
        try {
            this.localContext.sendBroadcast(scanFinishIntent);
        } catch (Exception e) {
        }
        this.findViewById(R.id.title_layout).setBackgroundResource(R.color.color_home_color);
        this.findViewById(com.blade.clean.R.id.common_result_root).setBackgroundResource(R.color.color_home_color);
        this.setStatusBarColor(this.getResources().getColor(R.color.color_home_color));
        // Built here so both the direct clean and the receiver share it; on completion it reports
        // 10180 for success or 10181 for failure.
        this.cleanCallback = new BoosterService.ResultCallback() {
            public final void onResult(final boolean success) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("clean_sys_cache_from_result", true);
                final ComponentName componentName = new ComponentName(RubbishCleanResultActivity.this.getApplicationContext(), RubbishCleanResultActivity.class);
                bundle.putLong("junk_size", RubbishCleanResultActivity.this.sysCacheSize);
                bundle.putBoolean("backToHome", true);
                BridgeLauncher.launchComponentBridge(RubbishCleanResultActivity.this.getApplicationContext(), componentName, bundle);
                RubbishCleanResultActivity.this.finish();
                StatsManager.report(RubbishCleanResultActivity.this.getApplicationContext(), success ? 10180 : 10181);
                RubbishCleanResultActivity.this.unregisterAccessibilityReceiver();
            }
        };
    }

    @Override
    protected final void handleIntent(final Intent intent) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                this.junkSize = extras.getLong("junk_size", 0L);
                this.cleanSysCacheFromResult = extras.getBoolean("clean_sys_cache_from_result", false);
                this.sysCacheSize = extras.getLong("bundle_sys_cache_size", 0L);
                this.sysCacheSelected = extras.getBoolean("bundle_sys_cache_selected", false);
                this.canClearSysCache = extras.getBoolean("bundle_can_clear_sys_cache", false);
            }
        }
    }

    @Override
    public final int getPageId() {
        return 303;
    }

    @Override
    public final void ensureCards() {
        if (cards == null || cards.isEmpty()) {
            cards = new ArrayList<>();
            refreshResultCards();
        }
    }

    @Override
    protected final void doCleanAction() {
        if (AccessibilityUtils.isAccessibilitySupported() && !AccessibilityUtils.isAccessibilityServiceEnabled(this)) {
            // Wait for the accessibility service to be turned on before cleaning
            if (!this.receiverRegistered) {
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("BROADCAST_ACCESSIBILITY_ENABLED");
                this.registerReceiver((BroadcastReceiver) this.accessibilityReceiver, intentFilter);
                // Without this flag a second tap would register the same receiver again.
                this.receiverRegistered = true;
            }
            // Sends the user to the system settings; the clean only starts when the enable
            // broadcast comes back.
            AccessibilityUtils.openAccessibilitySettings(this);
            EventTracker.logClick("Enable", "AccessibilityPopup", "JunkButton", null, "-1", null);
        } else {
            BoosterService.getService(this.getApplicationContext()).startClean(this.sysCacheSize, this.cleanCallback, false);
        }
        StatsManager.report(this.getApplicationContext(), 10178);
    }

    /**
     * Checks the action before acting so other broadcasts are ignored, then starts the same clean
     * as doCleanAction's direct path with the shared cleanCallback.
     */
    private BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
        public final void onReceive(final Context context, final Intent intent) {
            if (intent != null && intent.getAction() != null && "BROADCAST_ACCESSIBILITY_ENABLED".equals(intent.getAction())) {
                EventTracker.logClick("Enable", "AccessibilityPopup", "JunkButton", null, "200", null);
                StatsManager.report(RubbishCleanResultActivity.this.localContext, 10179);
                BoosterService.getService(RubbishCleanResultActivity.this.getApplicationContext()).startClean(RubbishCleanResultActivity.this.sysCacheSize, RubbishCleanResultActivity.this.cleanCallback, false);
            }
        }
    };

    /**
     * Clears the flag before unregistering and swallows exceptions, so when cleanCallback has
     * already run, the later call from onDestroy does nothing.
     */
    private void unregisterAccessibilityReceiver() {
        if (this.receiverRegistered) {
            this.receiverRegistered = false;
            try {
                this.unregisterReceiver((BroadcastReceiver) this.accessibilityReceiver);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        EventTracker.logClickSource("JunkFilesResultPage", "Back", null);
        // Passes the same four values that createAccessibilityCard receives when the cards are
        // built.
        final boolean shouldShowSysCacheHint = this.shouldShowSysCacheHint(this.sysCacheSize, this.canClearSysCache, this.sysCacheSelected, this.cleanSysCacheFromResult);
        // On the first back press after a big ad, rebuild the cards once instead of leaving
        if (this.adCardShown && shouldShowSysCacheHint && !this.interstitialShown) {
            this.interstitialShown = true;
            this.refreshResultCards();
            // When cardController is null only the list is rebuilt and nothing is pushed to the
            // view.
            if (this.cardController != null) {
                this.cardController.setCards(this.cards);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final boolean isIdle() {
        // Idle exactly when the inherited cleaning flag is false.
        return !this.cleaning;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshResultCards() {
        // Clears an existing list in place rather than replacing it.
        if (this.cards == null) {
            this.cards = new ArrayList<>();
        } else {
            this.cards.clear();
        }
        BigAdItem bigAd = null;
        final List<BigAdItem> bigAdItems = this.getBigAdItems();
        if (bigAdItems != null && !bigAdItems.isEmpty()) {
            bigAd = bigAdItems.get(0);
        }
        // When a big ad exists it is the only card; the other branch, with all the other cards, is
        // skipped.
        if (bigAd != null) {
            // The title is the first element of formatSize's result for junkSize.
            bigAd.title = formatSize(this.junkSize)[0];
            this.cards.add(bigAd);
            this.adCardShown = true;
            EventTracker.logContainerAction("Ads Native Big Result", "Activity", "JunkFilesResultPage");
        } else {
            final Item accessibilityCard = this.createAccessibilityCard(this.junkSize, this.sysCacheSize, this.canClearSysCache, this.sysCacheSelected, this.cleanSysCacheFromResult);
            if (accessibilityCard != null) {
                this.cards.add(accessibilityCard);
                StatsManager.report(this.getApplicationContext(), 10177);
                StatsManager.report(this.localContext, 10153);
                EventTracker.logContainerAction("Accessibility Card Guide", "Card", "JunkFilesResultPage");
            }
            final Item junkCard = this.createJunkCard(this.junkSize);
            if (junkCard != null) {
                this.cards.add(junkCard);
            }
            final Item recommendCard = this.createRecommendCard();
            if (recommendCard != null) {
                this.cards.add(recommendCard);
            }
            // The cloud probability defaults to 1.0 when unset; ads are added only when there is
            // no recommendation card and the draw succeeds, and the draw runs either way.
            final boolean chance = RandomUtils.chance(CloudProperty.getFloat(this.getApplicationContext(), "config.prop", "show_ads_in_rubbish_result_possibility", 1.0f));
            if (recommendCard == null && chance) {
                final List<AdItem> adItems = this.getAdItems();
                if (adItems.size() > 0) {
                    this.cards.addAll(adItems);
                }
            }
            final Item appCacheItem = this.createAppCacheItem();
            if (appCacheItem != null) {
                this.cards.add(appCacheItem);
                // The cast relies on createAppCacheItem returning a CacheItem, whose path holds a
                // package name; the two hard-coded packages each report their own stat id.
                final String path = ((CacheItem) appCacheItem).path;
                if ("com.whatsapp".equals(path)) {
                    CacheStatsReporter.reportStat(10216);
                } else if ("com.facebook.katana".equals(path)) {
                    CacheStatsReporter.reportStat(10217);
                }
            }
            // The turbo boost card is added only while CoolDownUtils reports it available, and
            // each time it is added it also reports stat 10110.
            if (CoolDownUtils.isAvailable(this.getApplicationContext())) {
                final TurboBoostItem turboBoostItem = this.createTurboBoostItem();
                this.cards.add(turboBoostItem);
                StatsManager.report(this.getApplicationContext(), 10110, 1);
            }
            final CardItem cardItem = this.createCardItem();
            if (cardItem != null) {
                this.cards.add(cardItem);
            }
            // Blog cards are added only in debug builds.
            if (BoosterConfig.DEBUG) {
                final List<BlogItem> blogItems = this.getBlogItems();
                if (blogItems != null && !blogItems.isEmpty()) {
                    this.cards.addAll(blogItems);
                }
            }
            final AppListItem appListItem = this.createAppListItem();
            if (appListItem != null) {
                this.cards.add(appListItem);
            }
            final RateItem rateItem = this.createRateItem();
            if (rateItem != null) {
                this.cards.add(rateItem);
            }
            final Item footerItem = this.createFooterItem();
            if (footerItem != null) {
                this.cards.add(footerItem);
            }
        }
    }

    /**
     * NEW_TASK lets a non-activity context start the page; CLEAR_TOP removes activities above an
     * existing instance of it.
     */
    public static void launch(final Context context, final long n, final boolean b) {
        new ComponentName(context, RubbishCleanResultActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putLong("junk_size", n);
        bundle.putBoolean("backToHome", b);
        final Intent intent = new Intent(context, RubbishCleanResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        CommonTransitionActivity.startWithTransition(context, intent);
    }

    public static void launchWithBundle(final Context context, final long n, final Bundle bundle) {
        new ComponentName(context, RubbishCleanResultActivity.class);
        // Writes into the caller's bundle, so that bundle is changed and these two keys replace
        // any values it already held.
        bundle.putLong("junk_size", n);
        bundle.putBoolean("backToHome", true);
        final Intent intent = new Intent(context, RubbishCleanResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        CommonTransitionActivity.startWithTransition(context, intent);
    }

    @Override
    protected void onDestroy() {
        // Drops the receiver in case the clean never reported back before the page closed.
        super.onDestroy();
        this.unregisterAccessibilityReceiver();
    }
}
