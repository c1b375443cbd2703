package com.lib.ads;

import android.widget.ImageView;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.image.callback.ImageListener;
import com.lib.ads.view.NativeAdView;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * Shows a native ad in an ad view: texts, icon and main image, then hands the view to the ad for
 * clicks and the impression. The listener hears when the icon load ends.
 */
public final class AdViewBinder {

    public static void bind(NativeAdView adView, NativeAd ad, ImageListener iconListener) {
        BaseNativeAd data = ad.getBaseNativeAd();
        if (data == null) {
            return;
        }
        adView.setTitle(data.title);
        adView.setDesc(data.body);
        adView.setBtnText(data.callToAction);
        ImageView iconView = adView.getIcon();
        if (iconView != null && data.icon != null) {
            ImageLoader.getInstance(adView.getContext()).loadImage(iconView, data.icon.url, iconListener);
        }
        ImageView imageView = adView.getImage();
        if (imageView != null && data.coverImage != null) {
            ImageLoader.getInstance(adView.getContext()).loadImage(imageView, data.coverImage.url);
        }
        ad.prepare(adView.getViewBinder());
    }
}
