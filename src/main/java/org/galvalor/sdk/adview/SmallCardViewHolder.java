/*
 * Binds one native ad into a small card showing its title, call-to-action text and cover image in
 * the icon view. It records an impression and registers the ad on the card root through a
 * ViewBinder that omits cover and body ids. bind clears the previous ad's registration before
 * taking the new one, and recycle clears it again.
 */
package org.galvalor.sdk.adview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.sdk.R;
import org.galvalor.sdk.fragment.item.AdItemType;
import org.galvalor.sdk.strategy.NativeAdUtils;
import org.galvalor.sdk.impression.ImpressionTracker;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public final class SmallCardViewHolder extends BaseViewHolder {

    protected BaseNativeAd nativeAd;
    private ImageView iconView;
    private TextView titleView;
    private TextView ctaView;
    private View rootView;
    private NativeAd ad;
    private Context context;

    public SmallCardViewHolder(View itemView, Context context) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.imageView_icon);
        titleView = (TextView) itemView.findViewById(R.id.textview_title);
        ctaView = (TextView) itemView.findViewById(R.id.call_to_action);
        rootView = itemView.findViewById(R.id.charging_lock_root_view);
        this.context = context;
        // Runs while ad and nativeAd are still null, so this first record uses the UNKNOWN
        // platform and a null ad.
        trackImpression();
    }

    // report the ad impression
    private void trackImpression() {
        // The platform stays UNKNOWN until a base ad is set, and ImpressionTracker counts the
        // short code derived from platform and ad.
        AdPlatform adPlatform = AdPlatform.UNKNOWN;
        if (nativeAd != null) {
            adPlatform = nativeAd.platform;
        }
        NativeAdUtils.isNotBlocked(itemView.getContext(), adPlatform, ad);
        String sShortCode = NativeAdUtils.getShortCode(adPlatform, ad);
        ImpressionTracker.getInstance(itemView.getContext()).recordImpression(sShortCode);
    }

    @Override
    public void bind(ItemType item, int index) {
        super.bind(item, index);
        // Must run before ad is reassigned, since unregisterView clears whichever ad the field
        // holds at that moment.
        unregisterView();
        AdItemType adItemType = (AdItemType) item;
        ad = adItemType.nativeAd;
        if (ad == null) {
            return;
        }

        nativeAd = ad.getBaseNativeAd();
        if (nativeAd == null) {
            return;
        }
        titleView.setText(nativeAd.title);
        ctaView.setText(nativeAd.callToAction);

        // When no drawable is held yet, loadAdImage gets the image object rather than its URL.
        // Visibility is restored so a reused holder shows the icon again.
        if (!TextUtils.isEmpty(nativeAd.coverImage.url)) {
            iconView.setVisibility(View.VISIBLE);
            if (nativeAd.coverImage.getDrawable() != null) {
                iconView.setImageDrawable(nativeAd.coverImage.getDrawable());
            } else {
                ImageLoader.loadAdImage(nativeAd.coverImage, iconView);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Recorded on each bind that gets this far; the early returns above skip it.
        trackImpression();
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(rootView);
        builder.titleId = R.id.textview_title;
        builder.iconId = R.id.imageView_icon;
        builder.adChoicesId = R.id.ad_choice_admob;
        builder.callToActionId = R.id.call_to_action;
        ad.prepare(builder.build());
    }

    @Override
    public void recycle() {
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
