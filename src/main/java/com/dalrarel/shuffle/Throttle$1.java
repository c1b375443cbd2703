package com.dalrarel.shuffle;

import com.dalrarel.shuffle.widget.ShuffleView;

import org.galvalor.stark.nativeads.k;
import org.galvalor.stark.nativeads.n;

public final class Throttle$1 implements NativeAdManager.AdLoadListener {

    final Throttle throttle;
    final ShuffleView view;

    public Throttle$1(Throttle throttle, ShuffleView view) {
        this.throttle = throttle;
        this.view = view;
    }

    /**
     * Prefers the image from ad.c().j and falls back to ad.c().i. If neither has an image, the
     * view is left unchanged. A failed load is ignored.
     */
    @Override
    public void onAdLoaded(n ad) {
        k icon = ad.c().j;
        if (icon != null && icon.a() != null) {
            view.setAdImage(icon.a());
        } else {
            k image = ad.c().i;
            if (image != null && image.a() != null) {
                view.setAdImage(image.a());
            }
        }
    }

    @Override
    public void onAdFailed() {

    }
}
