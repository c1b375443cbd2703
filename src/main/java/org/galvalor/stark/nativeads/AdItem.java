package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.List;

/**
 * One ad as a network delivered it; NativeAd wraps it for the app.
 */
public abstract class AdItem {

    /**
     * Lets go of the given ad view, or of the last one the ad was bound to.
     */
    public abstract void registerView(View view);

    public abstract void bind(NativeViewHolder holder);

    public abstract void bindWithViews(NativeViewHolder holder, List<View> clickableViews);

    public abstract int getPriority();

    public abstract boolean isImpressionRecorded();

    public abstract void recordImpression();

    /**
     * Told when the user clicked the ad.
     */
    public void onClicked() {
    }

    /**
     * Frees what the network holds for this ad; nothing by default.
     */
    public void release() {
    }

    /**
     * Told when a click took the user out of the app.
     */
    public void onLeftApplication() {
    }
}
