package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * The app's handle on one loaded ad: binds it to views, records the impression, forwards clicks
 * and tells the listener.
 */
public class NativeAd {

    public final Context context;
    public final String adUnitId;
    public final AdItem item;
    public boolean bound;
    private boolean destroyed;
    private boolean shown;
    private View adView;
    private NativeAdEventListener eventListener;

    public NativeAd(Context context, String adUnitId, AdItem item) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        this.item = item;
    }

    public final BaseNativeAd getBaseNativeAd() {
        return item instanceof BaseNativeAd ? (BaseNativeAd) item : null;
    }

    public final AdPlatform getAdPlatform() {
        BaseNativeAd baseNativeAd = getBaseNativeAd();
        return baseNativeAd != null && baseNativeAd.platform != null ? baseNativeAd.platform : AdPlatform.UNKNOWN;
    }

    /**
     * The network that filled the ad behind a mediating network; the ad's own network otherwise.
     */
    public final AdPlatform getMediatedAdPlatform() {
        BaseNativeAd baseNativeAd = getBaseNativeAd();
        if (baseNativeAd != null && baseNativeAd.extras.get("mediated_platform") instanceof AdPlatform) {
            return (AdPlatform) baseNativeAd.extras.get("mediated_platform");
        }
        return getAdPlatform();
    }

    public final void prepare(ViewBinder viewBinder) {
        prepare(viewBinder, null);
    }

    /**
     * Binds the ad to the binder's root view; with clickable views only those take clicks,
     * otherwise the whole view does. The impression counts from here.
     */
    public final void prepare(ViewBinder viewBinder, List<View> clickableViews) {
        if (destroyed || viewBinder == null || viewBinder.rootView == null) {
            return;
        }
        View rootView = viewBinder.rootView;
        NativeViewHolder holder = NativeViewHolder.fromView(rootView, viewBinder);
        if (clickableViews == null || clickableViews.isEmpty()) {
            item.bind(holder);
            new ClickBinder(context).setClickListener(rootView, clickCallback);
        } else {
            item.bindWithViews(holder, clickableViews);
            new ClickBinder(context).setClickListeners(clickableViews, clickCallback);
        }
        bound = true;
        show(rootView);
    }

    private final ClickCallback clickCallback = new ClickCallback() {
        @Override
        public void onClick(View view) {
            onViewClicked(view);
        }
    };

    final void onViewClicked(View view) {
        if (destroyed) {
            return;
        }
        if (item instanceof ClickCallback) {
            ((ClickCallback) item).onClick(view);
        }
        item.onClicked();
        if (eventListener != null) {
            eventListener.onAdClicked(view);
        }
    }

    /**
     * Takes the view the ad is shown in: the whole view takes clicks, and the first view records
     * the impression. Null lets go of the view.
     */
    public final void setView(View view) {
        if (view != null && !destroyed) {
            new ClickBinder(context).setClickListener(view, clickCallback);
        }
        show(view);
    }

    private void show(final View view) {
        adView = view;
        if (view == null || destroyed) {
            return;
        }
        shown = true;
        // Recorded once the caller has finished setting the ad up, its listener included.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adView == view && !destroyed && !item.isImpressionRecorded()) {
                    item.recordImpression();
                    if (eventListener != null) {
                        eventListener.onAdImpressed(view);
                    }
                }
            }
        });
    }

    /**
     * Unbinds the ad from the view so the view can show another ad.
     */
    public final void clear(View view) {
        if (view != null) {
            new ClickBinder(context).clearClickListener(view);
        }
        item.registerView(view);
        bound = false;
        adView = null;
    }

    public final void setEventListener(NativeAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    public final boolean isExpired() {
        BaseNativeAd baseNativeAd = getBaseNativeAd();
        return baseNativeAd != null && baseNativeAd.isExpired();
    }

    public final boolean isShown() {
        return shown;
    }

    /**
     * Shown already, so not to be shown again.
     */
    public final boolean isReady() {
        return shown;
    }

    /**
     * Destroyed, so no longer to be shown.
     */
    public final boolean isAvailable() {
        return destroyed;
    }

    public final void destroy() {
        if (destroyed) {
            return;
        }
        if (adView != null) {
            clear(adView);
        }
        destroyed = true;
        eventListener = null;
        if (item instanceof NativeEventListener) {
            ((NativeEventListener) item).onDestroy();
        }
    }

    public interface NativeAdEventListener {
        void onAdImpressed(View view);

        void onAdClicked(View view);
    }
}
