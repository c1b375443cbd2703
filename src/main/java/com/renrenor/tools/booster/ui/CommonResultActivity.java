package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.j.ads.AdFactory;
import com.j.ads.AdLoader;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.accessibility.monitor.ProcessKiller;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.cards.AdCardLoader;
import com.renrenor.tools.booster.widget.cards.BlogCardFactory;
import com.renrenor.tools.booster.widget.cards.CardListController;
import com.renrenor.tools.booster.widget.cards.EmergencyCardFactory;
import com.renrenor.tools.booster.widget.cards.RateUsCard;
import com.renrenor.tools.booster.widget.item.AdItem;
import com.renrenor.tools.booster.widget.item.AppListItem;
import com.renrenor.tools.booster.widget.item.BigAdItem;
import com.renrenor.tools.booster.widget.item.BlogItem;
import com.renrenor.tools.booster.widget.item.CacheItem;
import com.renrenor.tools.booster.widget.item.CardItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.JunkPermissionItem;
import com.renrenor.tools.booster.widget.item.RateItem;
import com.renrenor.tools.booster.widget.item.ShowResultItem;
import com.renrenor.tools.booster.widget.item.TurboBoostItem;
import com.renrenor.tools.booster.widget.listener.ItemListener;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.i.a.Selectable;
import com.sellelia.aar.applock.utils.AppsLoader;

import org.galvalor.sdk.locker.LockerSettings;
import org.galvalor.stark.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the result pages (boost, junk, app cache, CPU): a card list built by the subclass from
 * the card factories below. Back leaves only when the page is idle and, unless the extra
 * "backToHome" is false, returns to the home screen.
 */
public abstract class CommonResultActivity extends ProcessBaseActivity {
    protected Context context;
    protected TextView titleView;
    protected View headerView;
    protected ProcessKiller processKiller;
    protected boolean loading;
    protected boolean cleaning;
    protected boolean accessibilityEnabled;
    protected boolean accessibilitySupported;
    protected boolean serviceEnabled;
    protected RecyclerView recyclerView;
    protected CardListController cardController;
    protected List<Item> cards;
    private boolean backToHome = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            backToHome = intent.getBooleanExtra("backToHome", true);
        }
        if (showsDefaultHeader()) {
            setContentView(R.layout.common_result_layout);
            recyclerView = new RecyclerView(this);
            ((ViewGroup) findViewById(R.id.common_result_root)).addView(recyclerView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cardController = new CardListController(this, recyclerView);
            cardController.setupLayout();
            updateTitle(getPageId());
        }
        handleIntent(intent);
    }

    /**
     * Runs after the subclass's onCreate, so a page with its own layout has set up its list.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ensureCards();
        if (cardController != null && cards != null) {
            cardController.setCards(cards);
        }
    }

    protected abstract void handleIntent(Intent intent);

    public abstract int getPageId();

    /**
     * Builds cards when the list is missing or empty.
     */
    public abstract void ensureCards();

    /**
     * False for pages that set their own layout and list in onCreate.
     */
    protected boolean showsDefaultHeader() {
        return true;
    }

    protected void updateTitle(int pageId) {
    }

    /**
     * The clean the accessibility guide card starts; pages with such a card override it.
     */
    protected void doCleanAction() {
    }

    /**
     * Back is ignored while the page is busy.
     */
    protected boolean isIdle() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!isIdle()) {
            return;
        }
        if (backToHome) {
            BridgeLauncher.launchRestartTargetFromActivity(this, -1);
        }
        super.onBackPressed();
    }

    /**
     * Subclasses listen to their views with this; the default is the back action.
     */
    public void onClick(View view) {
        onBackPressed();
    }

    protected final String[] formatSize(long bytes) {
        return SizeFormatter.splitSize(bytes);
    }

    public final List<BigAdItem> getBigAdItems() {
        return AdCardLoader.loadAdCards(context, 1, getPageId());
    }

    /**
     * List ads of this page; never null.
     */
    public final List<AdItem> getAdItems() {
        List<AdItem> items = new ArrayList<>();
        AdLoader loader = AdFactory.createAd(context, getPageId());
        List<NativeAd> ads = loader != null ? loader.pollAds() : null;
        if (ads != null) {
            for (NativeAd ad : ads) {
                AdItem item = new AdItem();
                item.ad = ad;
                item.adPosition = items.size();
                items.add(item);
            }
        }
        return items;
    }

    public final List<BlogItem> getBlogItems() {
        return BlogCardFactory.loadBlogCards(context, getPageId());
    }

    public final Item createRecommendCard() {
        return EmergencyCardFactory.pickEmergencyCard(context, getPageId());
    }

    /**
     * The WhatsApp or Facebook cache card, when one of them holds enough cache.
     */
    public final Item createAppCacheItem() {
        return AppCleanCardHelper.resolveCard(context, new CacheItem(), new ItemListener() {
            @Override
            public void onBind(int position, Item item) {
                if (item instanceof CacheItem) {
                    AppCleanActivity.start(CommonResultActivity.this, ((CacheItem) item).path);
                }
            }
        });
    }

    public final TurboBoostItem createTurboBoostItem() {
        TurboBoostItem item = new TurboBoostItem();
        item.title = getString(R.string.hibernate_now_btn_text);
        item.iconRes = R.drawable.onetap_turbo_boost;
        item.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BridgeLauncher.launchDefaultTarget(context);
                finish();
            }
        };
        item.actionClickListener = item.clickListener;
        return item;
    }

    /**
     * The smart locker card, while the locker is off; its button turns the locker on.
     */
    public final CardItem createCardItem() {
        final LockerSettings lockerSettings = LockerSettings.getInstance(context);
        if (lockerSettings.isEnabled()) {
            return null;
        }
        final CardItem item = new CardItem();
        item.title = getString(R.string.settings_charge_screen_lock_title);
        item.subtitle = getString(R.string.smart_locker_card_desc);
        item.description = getString(R.string.string_enable_now);
        item.listener = new ItemListener() {
            @Override
            public void onBind(int position, Item clicked) {
                if (!item.checked) {
                    lockerSettings.setEnabled(true);
                    item.checked = true;
                    if (cardController != null && cards != null) {
                        cardController.setCards(cards);
                    }
                }
            }
        };
        return item;
    }

    /**
     * The app lock card with the featured apps, once they are loaded; it opens the app lock.
     */
    public final AppListItem createAppListItem() {
        List<Selectable> featuredApps = AppsLoader.featuredApps;
        if (featuredApps == null || featuredApps.isEmpty()) {
            return null;
        }
        AppListItem item = new AppListItem();
        item.items = HomeCardsManager.extractPackageNames(featuredApps);
        item.loaded = true;
        item.listener = new ItemListener() {
            @Override
            public void onBind(int position, Item clicked) {
                AppLockPasswordActivity.start(CommonResultActivity.this);
            }
        };
        return item;
    }

    /**
     * The rate card, until the user has rated from the home screen or this card.
     */
    public final RateItem createRateItem() {
        if (SharedPrefsUtils.getBoolean(context, "key_show_rate_us", false)) {
            return null;
        }
        final RateItem item = new RateItem();
        item.clickListener = RateUsCard.createRateUsClickListener(context, getPageId());
        item.closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsUtils.putBoolean(context, "key_show_rate_us", true);
                if (cards != null && cardController != null) {
                    cards.remove(item);
                    cardController.setCards(cards);
                }
            }
        };
        return item;
    }

    /**
     * The result pages have no footer card.
     */
    public final Item createFooterItem() {
        return null;
    }

    /**
     * The header card with the size just freed.
     */
    public final Item createJunkCard(long junkSize) {
        ShowResultItem item = new ShowResultItem();
        String[] size = formatSize(junkSize);
        item.title = size[0] + size[1];
        item.clickListener = CardListController.EMPTY_CLICK_LISTENER;
        return item;
    }

    /**
     * System cache is left and only the accessibility service can clear it. The progress page
     * sends the size only when the cache was selected; from M on it clears it itself only while
     * the service is on and the cache reaches the auto-clear size, and leaves it otherwise.
     */
    protected final boolean shouldShowSysCacheHint(long sysCacheSize, boolean canClearSysCache,
                                                   boolean sysCacheSelected, boolean cleanedFromResult) {
        return sysCacheSize > 0 && canClearSysCache && sysCacheSelected && !cleanedFromResult
                && AccessibilityUtils.isAccessibilitySupported() && AccessibilityUtils.isMarshmallowOrLater()
                && !(CacheStatsHelper.getListener().canUseAccessibility()
                && sysCacheSize >= CacheStatsHelper.getListener().getMinSysCacheAutoClear());
    }

    /**
     * The guide card that offers to clear the system cache left after a junk clean.
     */
    public final Item createAccessibilityCard(long junkSize, long sysCacheSize, boolean canClearSysCache,
                                             boolean sysCacheSelected, boolean cleanedFromResult) {
        if (!shouldShowSysCacheHint(sysCacheSize, canClearSysCache, sysCacheSelected, cleanedFromResult)) {
            return null;
        }
        JunkPermissionItem item = new JunkPermissionItem();
        String[] size = formatSize(sysCacheSize);
        item.title = size[0] + size[1];
        item.time = sysCacheSize;
        item.action = new ItemListener() {
            @Override
            public void onBind(int position, Item clicked) {
                doCleanAction();
            }
        };
        return item;
    }
}
