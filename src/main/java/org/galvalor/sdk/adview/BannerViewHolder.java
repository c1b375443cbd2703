/*
 * Registers a banner-style native ad on its whole card through a ViewBinder that names only the
 * ad-choices view. The binder is built once per holder, and recycle clears the ad's registration
 * from the item view.
 */
package org.galvalor.sdk.adview;

import android.view.View;

import org.galvalor.sdk.R;
import org.galvalor.sdk.fragment.item.AdItemType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public final class BannerViewHolder extends BaseViewHolder {

    private View rootView;
    private ViewBinder viewBinder;
    private NativeAd ad;

    public BannerViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(rootView);
        builder.adChoicesId = R.id.ad_banner_cardview;
        viewBinder = builder.build();
    }

    @Override
    public void bind(ItemType item, int index) {
        super.bind(item, index);
        // For an item that is not an AdItemType, the ad from the previous bind stays in the field
        // and is prepared again if it is not destroyed.
        if (item instanceof AdItemType) {
            ad = ((AdItemType) item).nativeAd;
            if (ad == null) {
                return;
            }
        }

        if (ad != null && !ad.isDestroyed()) {
            ad.prepare(viewBinder);
        }
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void onViewAttached() {
    }

    @Override
    public void recycle() {
        if (ad != null) {
            if (ad != null) {
                ad.clear(itemView);
            }
        }
    }
}
