package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.nativeads.binder.BinderList;
import org.galvalor.stark.nativeads.binder.ViewBinder;
import org.galvalor.stark.nativeads.listener.AdShowListener;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * One NativeAdBuilder request: the requester loads, and a loaded ad is handed to the listener
 * with the first registered renderer that can show it; a failed load closes.
 */
public final class AdSession {

    public final Context context;
    public final AdLoaderManager requester;
    public final BinderList rendererRegistry = new BinderList();
    public AdShowListener listener;

    public AdSession(Context context, final NativeAdBundle bundle) {
        this.context = context.getApplicationContext();
        this.requester = new AdLoaderManager(this.context, bundle);
        this.requester.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                for (ViewBinder renderer : rendererRegistry.binders) {
                    if (renderer.isCompatible(nativeAd.item)) {
                        if (listener != null) {
                            listener.onAdReady(new NativeAdImpl(AdSession.this.context, bundle.config.adUnitId, nativeAd.item, renderer));
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
