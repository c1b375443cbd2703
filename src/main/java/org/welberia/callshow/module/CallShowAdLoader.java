package org.welberia.callshow.module;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;
import org.welberia.callshow.config.CallShowConfig;

/**
 * Holds the native ad of the after-call window and the listener of its clicks.
 */
public final class CallShowAdLoader {

    private static volatile CallShowAdLoader instance;

    public final Context context;
    public NativeAd nativeAd;
    public NativeAd.NativeAdEventListener adEventListener;
    public NativeAdLoader loader;

    private CallShowAdLoader(Context context) {
        this.context = context;
    }

    public static CallShowAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CallShowAdLoader.class) {
                if (instance == null) {
                    instance = new CallShowAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Loads the after-call placement with the strategy and timeout of call_show.prop. The loaded
     * ad hands its impressions and clicks to adEventListener, which the window sets when it shows
     * the ad.
     */
    public void load() {
        CallShowConfig config = CallShowConfig.getInstance(context);
        loader = new NativeAdLoader.Builder(context, "M-CallShow-Native")
                .setStrategy(config.getString("stark.ad.source.strategy", ""),
                        config.getInt("stark.ad_resource.timeout.second", 20) * 1000L)
                .build();
        loader.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                nativeAd = ad;
                ad.setEventListener(new NativeAd.NativeAdEventListener() {
                    @Override
                    public void onAdImpressed(View view) {
                        if (adEventListener != null) {
                            adEventListener.onAdImpressed(view);
                        }
                    }

                    @Override
                    public void onAdClicked(View view) {
                        if (adEventListener != null) {
                            adEventListener.onAdClicked(view);
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
            }
        });
        loader.inner.load();
    }
}
