/*
 * Builds and maintains the card list of the booster home screen. loadCards creates the header item
 * with RAM and storage usage and the entry listeners, then an optional app cache card, the app
 * lock card, an optional rate card and the feedback card. It publishes them to the
 * CardListController and starts FeaturedAppsLoader, whose message 100 to the handler republishes
 * the list. Taps on cards come back through cardClickListener, which dispatches on the item type.
 * The handler is built with the no-argument constructor, so it binds to the looper of the thread
 * that constructs the manager, and its cases change and re-send the same cards list.
 */
package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.i.a.SearchItem;
import com.sellelia.aar.applock.i.a.Selectable;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.filesystem.permissions.PermissionService;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.common.MarketOpener;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.model.db.MemoryLogContract;
import com.renrenor.tools.booster.widget.cards.CardListController;
import com.renrenor.tools.booster.widget.item.AppListItem;
import com.renrenor.tools.booster.widget.item.CacheItem;
import com.renrenor.tools.booster.widget.item.HeaderItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.TypedItem;
import com.renrenor.tools.booster.widget.listener.ItemListener;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.stats.CacheStatsReporter;

import org.interlaken.common.thread.ExecutorHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class HomeCardsManager implements View.OnClickListener {
    // Pref keys
    static final String KEY_RATE_SHOWN = "key_show_rate_us";

    // App context
    Activity activity = null;
    /**
     * Both are set only by the constructor; the entry listeners in this package read them directly
     * through their manager field.
     */
    Context appContext = null;

    // Recycler view
    CardListController cardAdapter;
    private RecyclerView recyclerView = null;

    // List of cards
    ArrayList<Item> displayCards;
    /**
     * The same list instance is handed to the controller, edited by the remove-clean-card message
     * and re-sent by messages 100 and 103.
     */
    List<Item> cards;

    private long updateInterval = 362;

    private PermissionService statsHolder = null;

    // Message handler
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {

            switch (msg.what) {
                // Message 100 comes from FeaturedAppsLoader and republishes only while the
                // activity is alive; 103 republishes the same list and checks only that the
                // controller exists.
                case MSG_UPDATE_LATEST_INFO:
                    if (activity != null && !activity.isFinishing()) {
                        cardAdapter.setCards(cards);
                    }
                    break;

                // Removes the first CacheItem and passes its position in cards to the adapter as
                // the removed position. The loop breaks right after the removal, so the iterator
                // is not advanced over the changed list.
                case MSG_REMOVE_CLEAN_CARD: {
                    if (cardAdapter != null && cardAdapter.adapter != null
                            && cards != null && cards.size() > 0) {
                        int index = 0;
                        for (final Item item : cards) {
                            if (item instanceof CacheItem) {
                                cards.remove(item);
                                cardAdapter.adapter.notifyItemRemoved(index);
                                break;
                            }
                            index++;
                        }
                    }
                }
                break;

                case MSG_REFRESH_CARD_USAGE_HISTORY:
                    if (activity == null || activity.isFinishing()) {
                        break;
                    }
                    // Rebinds through the controller only while the activity is alive and not
                    // finishing.
                    cardAdapter.refresh();
                    break;

                case 103:
                    if (cardAdapter != null) {
                        cardAdapter.setCards(cards);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public HeaderItem cardHolder;

    /**
     * Set by createCard when a cache card reports a total size of zero or less with at least one
     * file; it is not cleared anywhere in this class. While it is set, a cache-card tap launches
     * the app instead of the clean screen.
     */
    boolean cleanCardPending = false;
    /**
     * Set on the first cache-card tap and passed to resolveCardOptions whenever the default card
     * is built again.
     */
    boolean userCleanClicked = false;

    /**
     * Dispatches card taps by item type. Type 34 opens feedback and type 32 opens the app lock
     * password screen; types 40 (cache) and 38 (rate) are forwarded to onBindExtra.
     */
    ItemListener cardClickListener = new ItemListener() {
        @Override
        public void onBind(int position, Item wrapper) {
            if (null != wrapper) {
                switch (wrapper.getType()) {
                    case 34:
                        FeedbackActivity.start(activity);
                        break;

                    case 40:
                        onBindExtra(position, wrapper);
                        break;

                    case 38:
                        onBindExtra(position, wrapper);
                        break;

                    case 32:
                        if (appContext != null) {
                            // Records that the user has acted on the app lock card before logging
                            // the function and opening the password screen; nothing happens
                            // without an application context.
                            SharedPrefsUtils.putBoolean(appContext, sp_key_is_user_learned_applock_action_or_card, true);
                            StatisticsManager.logFunction(1042);
                            AppLockPasswordActivity.start(activity);
                        }
                        break;
                }
            }
        }

        @Override
        public void onBindExtra(int position, Item wrapper) {
            if (null != wrapper) {
                // This default package is used only until the type-40 branch replaces it with the
                // CacheItem's own path.
                String path = "com.whatsapp";

                switch (wrapper.getType()) {
                    case 40:
                        userCleanClicked = true;
                        if (wrapper.getType() == 40) {
                            path = ((CacheItem) wrapper).path;
                        }
                        // With no pending flag, the tap reports the per-package stat plus three
                        // common stats and opens the clean screen for that path. With the flag
                        // set, it reports a different per-package stat and launches the app
                        // itself.
                        if (!cleanCardPending) {
                            if ("com.whatsapp".equals(path)) {
                                CacheStatsReporter.reportStat(10180);
                            } else if ("com.facebook.katana".equals(path)) {
                                CacheStatsReporter.reportStat(10221);
                            }
                            CacheStatsReporter.reportStat(10223);
                            CacheStatsReporter.reportStat(10049);
                            CacheStatsReporter.reportStat(10137);
                            AppCleanActivity.start(activity, path);
                        } else {
                            if ("com.whatsapp".equals(path)) {
                                CacheStatsReporter.reportStat(10181);
                            } else if ("com.facebook.katana".equals(path)) {
                                CacheStatsReporter.reportStat(10222);
                            }
                            SystemUtils.launchApp(appContext, path);
                        }
                        // Stores the click time in whole minutes since the epoch, under a key
                        // suffixed per path by AppCleanCardHelper. For example, 1,700,000,000,000
                        // ms becomes 1,700,000,000 s, then 28,333,333 minutes, which fits in an
                        // int.
                        SharedPrefsUtils.putInt(appContext, "sp_key_app_clean_card_click" + AppCleanCardHelper.getPackageSuffix(path), (int) (System.currentTimeMillis() / 1000 / 60));
                        break;
                    case 38:
                        // Click action of rating
                        final TypedItem type = (TypedItem) wrapper;
                        // Only an expanded rate card acts, and loadCards always creates it
                        // expanded. Setting KEY_RATE_SHOWN keeps the card out of the next
                        // loadCards before the app's own store page is opened.
                        if (type != null && type.expanded) {
                            SharedPrefsUtils.putBoolean(appContext, sp_key_five_start_given, true);
                            StatsManager.report(appContext, 10013);
                            SharedPrefsUtils.putBoolean(appContext, KEY_RATE_SHOWN, true);
                            MarketOpener.openMarketPage(appContext, appContext.getPackageName(), null);
                        }
                        break;
                }
            }
        }
    };

    // Entries of the home header and screen
    final BoostEntryClickListener boostEntryListener = new BoostEntryClickListener(this);
    final JunkEntryClickListener junkEntryListener = new JunkEntryClickListener(this);
    final AntivirusEntryClickListener antivirusEntryListener = new AntivirusEntryClickListener(this);
    final RocketActionListener rocketActionListener = new RocketActionListener(this);
    final WhiteListClickListener whiteListClickListener = new WhiteListClickListener(this);

    public HomeCardsManager(final Activity activity, final RecyclerView recyclerView) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();

        this.recyclerView = recyclerView;
        this.cardAdapter = new CardListController(this.activity, this.recyclerView);
        this.cardAdapter.setupLayout();
        this.statsHolder = null;
    }

    /**
     * Builds the home cards: the header with the memory and storage figures and its entries, the
     * app cache card when there is one, app lock, rate and feedback. The featured apps of the app
     * lock card load in the background and republish the list.
     */
    public final void loadCards() {
        cardHolder = new HeaderItem();
        // /proc/meminfo counts in kB
        cardHolder.startTime = (SystemUtils.getTotalMemory() - SystemUtils.getAvailableMemory()) * 1024;
        cardHolder.endTime = SystemUtils.getTotalMemory() * 1024;
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // The header's elapsedTime and lastUpdateTime hold the used and total bytes of the data
        // partition.
        cardHolder.elapsedTime = statFs.getTotalBytes() - statFs.getAvailableBytes();
        cardHolder.lastUpdateTime = statFs.getTotalBytes();
        cardHolder.rightClickListener = boostEntryListener;
        cardHolder.leftClickListener = junkEntryListener;
        cardHolder.moreClickListener = antivirusEntryListener;
        cardHolder.actionInfo = rocketActionListener;

        cards = new ArrayList<Item>();
        cards.add(cardHolder);
        // The cache card is left out only when the helper resolves no card.
        Item cleanCard = createDefaultCard();
        if (cleanCard != null) {
            cards.add(cleanCard);
        }
        AppListItem appLockCard = new AppListItem();
        appLockCard.listener = cardClickListener;
        cards.add(appLockCard);
        if (!SharedPrefsUtils.getBoolean(appContext, KEY_RATE_SHOWN, false)) {
            TypedItem rateCard = new TypedItem(38);
            rateCard.title = appContext.getString(R.string.settings_rate);
            rateCard.summary = appContext.getString(R.string.rate_message);
            rateCard.actionText = appContext.getString(R.string.rate_love_it);
            rateCard.expanded = true;
            rateCard.listener = cardClickListener;
            cards.add(rateCard);
        }
        TypedItem feedbackCard = new TypedItem(34);
        feedbackCard.title = appContext.getString(R.string.string_boost_card_list_item_card_1_feedback_title);
        feedbackCard.summary = appContext.getString(R.string.string_boost_card_list_item_card_1_feedback_content);
        feedbackCard.listener = cardClickListener;
        cards.add(feedbackCard);
        // Published before the featured apps load, so the app lock card first appears without
        // items until FeaturedAppsLoader fills it and posts message 100.
        cardAdapter.setCards(cards);
        ExecutorHolder.getInstance().execute(new FeaturedAppsLoader(this, appLockCard));
    }

    final Item createDefaultCard() {
        CacheItem item = new CacheItem();

        // Passes the current userCleanClicked value, so a rebuild after a tap reflects that the
        // user already clicked.
        return createCard(item, userCleanClicked);
    }

    final Item createCard(final CacheItem cacheItem, final boolean userCleanClicked) {
        Item card = null;

        // The helper may return null or an item of another type; only a type-40 card is cast to
        // CacheItem. For example, a totalSize of 0 with a fileCount of 3 sets cleanCardPending.
        card = AppCleanCardHelper.resolveCardOptions(appContext, cacheItem, userCleanClicked, false, cardClickListener);
        if (card != null && card.getType() == 40) {
            if (((CacheItem) card).totalSize <= 0 && ((CacheItem) card).fileCount > 0) {
                this.cleanCardPending = true;
            }
        }

        return card;
    }

    /**
     * Extract up to four non-null labels of the search items in the list.
     */
    public static List<String> extractPackageNames(final List<Selectable> selectableList) {
        // Null or empty input gets an immutable empty list.
        List<String> packageNames = Collections.emptyList();

        if (null == selectableList || selectableList.isEmpty()) {
            return packageNames;
        }

        final List<String> featuredApps = new ArrayList<String>();
        if (selectableList != null) {
            for (final Selectable item : selectableList) {
                // instanceof is false for null, so only SearchItem entries contribute, with their
                // labels kept in list order.
                if (item != null && item instanceof SearchItem) {
                    final SearchItem packageNameItem = (SearchItem) item;
                    featuredApps.add(packageNameItem.label);
                }
            }
        }

        packageNames = new ArrayList<String>();

        // count grows only for non-null labels, so nulls do not use up the four slots. For
        // example, labels [A, null, B, C, D, E] give [A, B, C, D].
        int count = 0;
        for (final String packageName : featuredApps) {
            if (count >= 4) {
                break;
            }

            if (packageName != null) {
                packageNames.add(packageName);
                count++;
            }
        }

        return packageNames;
    }

    static final String sp_key_five_start_given = "five_start_given";
    static final String sp_key_is_user_learned_applock_action_or_card = "sp_key_is_user_learned_applock_action_or_card";

    /**
     * Codes dispatched by the handler above; it also handles 103, which has no constant.
     */
    private static final int MSG_UPDATE_LATEST_INFO = 100;
    private static final int MSG_REMOVE_CLEAN_CARD = 101;
    private static final int MSG_REFRESH_CARD_USAGE_HISTORY = 102;

    @Override
    public void onClick(View view) {

    }

    /**
     * Sums the memory column over memory log rows whose boostTime equals today as yyyy-MM-dd, in
     * the default time zone and locale. It returns 0 without a context, 0 for no rows, and the
     * partial sum if the query or a read throws. The finally block closes the cursor in every
     * case.
     */
    final long sumTodayMemory() {
        if (appContext == null) {
            return 0;
        }
        long memory = 0;
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(MemoryLogContract.MemoryLogColumns.CONTENT_URI, null, " boostTime = ?",
                    new String[]{new SimpleDateFormat("yyyy-MM-dd").format(new Date())}, null);
            while (cursor != null && cursor.moveToNext()) {
                memory += cursor.getLong(cursor.getColumnIndex("memory"));
            }
        } catch (Exception e) {
            // return what was summed so far
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return memory;
    }
}
