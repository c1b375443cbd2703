package com.dalrarel.shuffle;

import com.dalrarel.shuffle.widget.ShuffleView;

import org.galvalor.stark.nativeads.AdImage;
import org.galvalor.stark.nativeads.NativeAdImpl;

public final class ShuffleAdImageListener implements NativeAdManager.AdLoadListener {

    final Throttle throttle;
    final ShuffleView view;

    public ShuffleAdImageListener(Throttle throttle, ShuffleView view) {
        this.throttle = throttle;
        this.view = view;
    }

    /**
     * Prefers the ad's icon and falls back to its cover image. If neither has an image, the view
     * is left unchanged. A failed load is ignored.
     */
    @Override
    public void onLoaded(NativeAdImpl ad) {
        AdImage icon = ad.getBaseNativeAd().icon;
        if (icon != null && icon.getDrawable() != null) {
            view.setAdImage(icon.getDrawable());
        } else {
            AdImage image = ad.getBaseNativeAd().coverImage;
            if (image != null && image.getDrawable() != null) {
                view.setAdImage(image.getDrawable());
            }
        }
    }

    @Override
    public void onClosed() {

    }
}
