/*
 * Shows the result page after a single app is cleaned. The target package comes from
 * extra_key_app_clean_package, and both the title and the header card show that app's label.
 * onCreate sets up its own layout, title view, recycler view and card controller in place of the
 * default header. ensureCards fills the list with that header followed by recommendation or ads
 * and tool cards. launch starts the page from any context with junk_size and backToHome false, and
 * lets the caller's bundle override them.
 */
package com.selritec.cache.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blade.clean.R;
import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.CoolDownUtils;
import com.renrenor.global.utils.RandomUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.BoosterConfig;
import com.renrenor.tools.booster.ui.CommonResultActivity;
import com.renrenor.tools.booster.widget.cards.CardListController;
import com.renrenor.tools.booster.widget.item.AdItem;
import com.renrenor.tools.booster.widget.item.AppCleanHeaderItem;
import com.renrenor.tools.booster.widget.item.AppListItem;
import com.renrenor.tools.booster.widget.item.BlogItem;
import com.renrenor.tools.booster.widget.item.CardItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.RateItem;
import com.renrenor.tools.booster.widget.item.TurboBoostItem;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.accessibility.monitor.ProcessKiller;
import com.selritec.cache.util.PackageSizeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpecialAppCleanResultActivity extends CommonResultActivity implements View.OnClickListener {
    /**
     * Kept when the launch intent has no package extra or an empty one.
     */
    private String targetPackage = "com.whatsapp";

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // This page uses its own layout, and showsDefaultHeader returns false for it.
        this.setContentView(R.layout.activity_app_clean);
        this.setStatusBarColor(this.getResources().getColor(com.selritec.cache.R.color.color_common_color));
        this.titleView = (TextView) this.findViewById(R.id.app_clean_layout_up_layout_title);
        this.context = this.getApplicationContext();
        final Intent intent = this.getIntent();
        if (intent != null) {
            final String stringExtra = intent.getStringExtra("extra_key_app_clean_package");
            if (!TextUtils.isEmpty(stringExtra)) {
                this.targetPackage = stringExtra;
            }
        }
        this.headerView = null;
        this.processKiller = new ProcessKiller(this.getApplicationContext());
        this.loading = false;
        // Accessibility and killer-service state are read once here; nothing in this class reads
        // them again later.
        this.accessibilityEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(this.context);
        this.accessibilitySupported = AccessibilityUtils.isAccessibilitySupported();
        this.serviceEnabled = this.processKiller.isServiceEnabled();
        this.findViewById(R.id.app_clean_layout_up_layout_back).setOnClickListener(this);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.app_clean_recyclerview);
        (this.cardController = new CardListController(this, this.recyclerView)).setupLayout();
        this.cards = new ArrayList<Item>();
        // Must run after titleView and targetPackage are set, since the override writes the app
        // label into titleView.
        this.updateTitle(306);
    }

    @Override
    protected final boolean showsDefaultHeader() {
        return false;
    }

    @Override
    protected final void updateTitle(final int n) {
        super.updateTitle(n);
        // Only page id 306 gets the app-specific title; other ids keep the superclass behaviour.
        if (n == 306) {
            this.titleView.setText(String.format(Locale.US, this.getResources().getString(R.string.app_clean_wa), PackageSizeHelper.getAppLabel(this, this.targetPackage)));
        }
    }

    @Override
    protected final void handleIntent(final Intent intent) {
    }

    @Override
    public void onClick(final View view) {
        // Only the back button is handled, and it goes through onBackPressed so the normal back
        // handling applies.
        switch (view.getId()) {
            case R.id.app_clean_layout_up_layout_back: {
                this.onBackPressed();
            }
        }
    }

    @Override
    public final int getPageId() {
        return 306;
    }

    @Override
    public final void ensureCards() {
        // Builds the list only when it is null or empty, so the header is added once.
        if (this.cards == null || this.cards.isEmpty()) {
            this.cards = new ArrayList<Item>();
            // The header uses the default picture unless the target is the second hard-coded
            // package.
            int index = R.drawable.wa_background_img_transparent;
            if ("com.facebook.katana".equals(this.targetPackage)) {
                index = R.drawable.app_clean_logo_facebook;
            }
            final String string = this.getResources().getString(com.selritec.cache.R.string.string_x_is_clean);
            String format = String.format(Locale.US, string, PackageSizeHelper.getAppLabel(this, this.targetPackage));
            final AppCleanHeaderItem appCleanHeaderItem = new AppCleanHeaderItem();
            // The count field carries a colour resource id here, not a count.
            appCleanHeaderItem.count = com.selritec.cache.R.color.color_common_color;
            appCleanHeaderItem.index = index;
            appCleanHeaderItem.visible = false;
            appCleanHeaderItem.title = format;
            this.cards.add(appCleanHeaderItem);
            final Item recommendCard = this.createRecommendCard();
            if (recommendCard != null) {
                this.cards.add(recommendCard);
            }
            // Same rule as the junk result page: ads come only when there is no recommendation
            // card and the draw succeeds, with 1.0 as the default probability.
            final boolean chance = RandomUtils.chance(CloudProperty.getFloat(this.getApplicationContext(), "config.prop", "show_ads_in_rubbish_result_possibility", 1.0f));
            if (recommendCard == null && chance) {
                final List<AdItem> adItems = this.getAdItems();
                if (adItems.size() > 0) {
                    this.cards.addAll(adItems);
                }
            }
            // The turbo boost card is added only while CoolDownUtils reports it available.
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

    public static void launch(final Context context, final long n, final Bundle bundle) {
        // Unlike the junk result page, this sets only NEW_TASK, without CLEAR_TOP, and starts
        // directly instead of through the transition helper.
        final ComponentName componentName = new ComponentName(context, SpecialAppCleanResultActivity.class);
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        intent.putExtra("junk_size", n);
        intent.putExtra("backToHome", false);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
