/*
 * Shows one native ad in a compact layout, with the ad's cover image in the icon view and its
 * title and call-to-action text beside it. The ad is then registered on the layout through a
 * ViewBinder, so the ad library can attach its own handling to the named views, including the
 * ad-choices view.
 */
package org.galvalor.sdk.adview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.sdk.R;
import org.galvalor.sdk.fragment.item.AdItemType;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public final class AtheneViewHolder extends BaseViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView ctaView;
    private FrameLayout layout;

    public AtheneViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.athene_icon);
        titleView = (TextView) itemView.findViewById(R.id.athene_title);
        ctaView = (TextView) itemView.findViewById(R.id.athene_cta);
        layout = (FrameLayout) itemView.findViewById(R.id.athene_layout);
    }

    @Override
    public void bind(ItemType item, int index) {
        super.bind(item, index);
        // The cast requires an AdItemType; any other ItemType throws ClassCastException here.
        AdItemType adItemType = (AdItemType) item;
        NativeAd ad = adItemType.nativeAd;
        if (ad != null) {
            BaseNativeAd nativeAd = ad.getBaseNativeAd();
            if (nativeAd != null) {
                // Only null hides the icon; an empty string still goes to the loader. Visibility
                // is restored whenever a cover is present, so a reused holder shows it again.
                if (nativeAd.coverImage.url != null) {
                    iconView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(nativeAd.coverImage.url, iconView);
                } else {
                    iconView.setVisibility(View.GONE);
                }

                titleView.setText(nativeAd.title);
                ctaView.setText(nativeAd.callToAction);
            }

            // The binder is rebuilt on every bind. prepare runs whenever the NativeAd exists, even
            // when getBaseNativeAd returned null and the texts and image were left as they were.
            ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(layout);
            builder.titleId = R.id.athene_title;
            builder.iconId = R.id.athene_icon;
            builder.callToActionId = R.id.athene_cta;
            builder.adChoicesId = R.id.athene_choice;
            ad.prepare(builder.build());
        }
    }
}
