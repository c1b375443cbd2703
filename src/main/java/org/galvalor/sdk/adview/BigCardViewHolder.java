/*
 * Binds one native ad into a large card with a cover banner, icon, title, summary, call-to-action
 * button, logo and ad-choices area; the banner height is fixed once at construction from the
 * screen width. Each bind clears the previous ad's registration from the item view, fills the
 * views, then registers the ad on the card through a ViewBinder. A click strategy from
 * ChargingLockerConfig, keyed by the ad's alt code, can narrow which views count as ad clicks.
 * recycle clears the registration again, so a recycled view carries no ad.
 */
package org.galvalor.sdk.adview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.sdk.R;
import org.galvalor.sdk.fragment.item.AdItemType;
import org.galvalor.sdk.strategy.ChargingLockerConfig;
import org.galvalor.sdk.strategy.NativeAdUtils;
import org.galvalor.sdk.utils.ScreenUtils;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public final class BigCardViewHolder extends BaseViewHolder {

    private Context context;
    private FrameLayout layoutAll;
    private BaseNativeAd nativeAd;
    private NativeAd ad;
    private FrameLayout adChoice;
    private LinearLayout iconLayout;
    private TextView titleView;
    private Button ctaButton;
    private TextView summaryView;
    private FrameLayout layoutBigCard;
    private ImageView bannerImage;
    private ImageView iconImage;
    private ImageView adLogo;
    private int position;

    public BigCardViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        initView(itemView);
    }

    private void initView(View itemView) {
        layoutBigCard = (FrameLayout) itemView.findViewById(R.id.layout_big_card);
        layoutAll = (FrameLayout) itemView.findViewById(R.id.layout_all);
        bannerImage = (ImageView) itemView.findViewById(R.id.banner_big_card);
        iconImage = (ImageView) itemView.findViewById(R.id.icon_big_card);
        titleView = (TextView) itemView.findViewById(R.id.title_big_card);
        ctaButton = (Button) itemView.findViewById(R.id.call_to_action_big_card);
        summaryView = (TextView) itemView.findViewById(R.id.summary_big_card);
        iconLayout = (LinearLayout) itemView.findViewById(R.id.icon_big_card_layout);
        adLogo = (ImageView) itemView.findViewById(R.id.ad_logo_big_card);
        adChoice = (FrameLayout) itemView.findViewById(R.id.ad_choice_big_card);
        // Example: on a screen 1080 pixels wide where 20dp is 60px, height = (1080 - 120) / 1.9 =
        // 505.26, truncated to 505. The width is set to the full 1080, while the ratio is taken
        // from the width minus both margins.
        int margin = ScreenUtils.dip2px(context, 20.0F);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerImage.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int height = (int) ((screenWidth - 2 * margin) / 1.9);
        layoutParams.height = height;
        layoutParams.width = screenWidth;
        bannerImage.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(ItemType item, int index) {
        super.bind(item, index);
        // Clearing has to come before ad is reassigned, because unregisterView acts on the current
        // field, and after that the old ad is no longer reachable to clear.
        unregisterView();
        AdItemType adItemType = (AdItemType) item;
        // layoutType is the key ChargingLockerConfig uses to look up the click strategy further
        // down.
        position = adItemType.layoutType;
        ad = adItemType.nativeAd;
        // On a missing ad or base ad the method returns right after clearing, so texts and images
        // from the previous bind stay in the views.
        if (ad == null) {
            return;
        }
        nativeAd = ad.getBaseNativeAd();
        if (nativeAd == null) {
            return;
        }
        // Visibilities are reset because a recycled holder may carry GONE from an earlier ad.
        iconLayout.setVisibility(View.VISIBLE);
        bannerImage.setVisibility(View.VISIBLE);
        iconImage.setVisibility(View.VISIBLE);
        adChoice.setVisibility(View.VISIBLE);
        adLogo.setVisibility(View.VISIBLE);
        // The ad's cover image fills the large banner view and the icon fills the small icon view;
        // the binder ids below follow the same views.
        if (!TextUtils.isEmpty(nativeAd.coverImage.url)) {
            // A drawable the image already holds is used directly; only without one is the URL
            // handed to ImageLoader.
            if (nativeAd.coverImage.getDrawable() != null) {
                bannerImage.setImageDrawable(nativeAd.coverImage.getDrawable());
            } else {
                ImageLoader.loadImage(nativeAd.coverImage.url, bannerImage);
            }
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(nativeAd.icon.url)) {
            if (nativeAd.icon.getDrawable() != null) {
                iconImage.setImageDrawable(nativeAd.icon.getDrawable());
            } else {
                ImageLoader.loadImage(nativeAd.icon.url, iconImage);
            }
        } else {
            iconImage.setVisibility(View.GONE);
        }

        titleView.setText(nativeAd.title);
        summaryView.setText(nativeAd.body);
        ctaButton.setText(nativeAd.callToAction);

        String clickStrategy = ChargingLockerConfig.getInstance(context).getClickStrategy(position);
        // The strategy string is parsed into a map from alt code to click type, and the ad's alt
        // code, derived from its platform, selects the entry. Example: if the map holds that code
        // with value 3, only the button is registered as clickable.
        Map<String, Integer> countMap = NativeAdUtils.parseCountMap(clickStrategy);
        String altCode = NativeAdUtils.getAltCode(ad.getAdPlatform(), ad);
        // if clickStrategy config is not null
        if (countMap != null && !countMap.isEmpty() && !TextUtils.isEmpty(clickStrategy)
                && !TextUtils.isEmpty(altCode) && countMap.containsKey(altCode)) {
            // A click type other than 1, 2 or 3 falls to the default branch, which registers the
            // ad without a click list.
            int type = countMap.get(altCode);
            ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(layoutAll);
            builder.coverId = R.id.banner_big_card;
            builder.iconId = R.id.icon_big_card;
            builder.titleId = R.id.title_big_card;
            builder.textId = R.id.summary_big_card;
            builder.adChoicesId = R.id.ad_choice_big_card;
            builder.callToActionId = R.id.call_to_action_big_card;
            ViewBinder viewBinder = builder.build();

            List<View> clickViews;
            switch (type) {
                case 1:
                    // click banner
                    clickViews = new ArrayList<>();
                    clickViews.add(bannerImage);
                    ad.prepare(viewBinder, clickViews);
                    // For type 1 the icon row is made clickable with no listener, so taps on it
                    // are consumed there instead of reaching its parent.
                    iconLayout.setOnClickListener(null);
                    iconLayout.setClickable(true);
                    break;
                case 2:
                    // click title, icon, summary and button
                    clickViews = new ArrayList<>();
                    clickViews.add(titleView);
                    clickViews.add(iconImage);
                    clickViews.add(summaryView);
                    clickViews.add(ctaButton);
                    ad.prepare(viewBinder, clickViews);
                    break;
                case 3:
                    // click button
                    clickViews = new ArrayList<>();
                    clickViews.add(ctaButton);
                    ad.prepare(viewBinder, clickViews);
                    break;
                default:
                    ad.prepare(viewBinder);
                    break;
            }

        } else {
            // Without a matching strategy, the same six view ids are bound and prepare is called
            // without a click list, as in the default case.
            ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(layoutAll);
            builder.coverId = R.id.banner_big_card;
            builder.iconId = R.id.icon_big_card;
            builder.titleId = R.id.title_big_card;
            builder.adChoicesId = R.id.ad_choice_big_card;
            builder.callToActionId = R.id.call_to_action_big_card;
            builder.textId = R.id.summary_big_card;
            ViewBinder viewBinder = builder.build();
            ad.prepare(viewBinder);
        }

    }

    @Override
    public void recycle() {
        // Recycling runs the same clearing step that bind starts with.
        if (ad != null) {
            unregisterView();
        }
    }

    private void unregisterView() {
        if (ad != null) {
            ad.clear(itemView);
        }
    }

}
