package org.galvalor.stark.nativeads;

import android.view.View;

/**
 * Sends the clicks of an ad's views to the ad.
 */
public final class NativeViewBinder {

    public final View rootView;
    private final ClickBinder clickBinder;

    public NativeViewBinder(View rootView) {
        this.rootView = rootView;
        this.clickBinder = new ClickBinder(rootView.getContext());
    }

    public final void bindClick(View view, BaseNativeAd ad) {
        clickBinder.setClickListener(view, ad);
    }
}
