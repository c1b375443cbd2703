/*
 * Wraps an ad item with a ViewBinder renderer that creates and fills the ad view using the context
 * and item inherited from NativeAd.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.binder.ViewBinder;

public final class NativeAdImpl extends NativeAd {

    protected ViewBinder renderer;

    public NativeAdImpl(Context context, String adUnitId, AdItem data, ViewBinder renderer) {
        super(context, adUnitId, data);
        this.renderer = renderer;
    }

    public final View createView() {
        return renderer.createView(context);
    }

    public final void bindView(View adView) {
        renderer.bindView(adView, item);
    }

    /**
     * Only while bound is false does a click build a view holder from the renderer and bind the
     * item to it.
     */
    public final void handleClick(View view) {
        if (!this.bound) {
            NativeViewHolder holder = this.renderer.getViewHolder(view);
            item.bind(holder);
        }
    }
}
