/*
 * Shared base for loaders that keep one cached native ad and fan load results out to every
 * listener in listeners. Subclasses supply the loader, the permission check and a pre-load hook,
 * and load() runs them in that order behind guards. release() tears the loader down while keeping
 * a still-valid ad.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:
 * Native 广告加载基类
 */

public abstract class BaseAdLoader {
    // 当前的广告
    protected NativeAd nativeAd;
    protected Context context;
    // 缓存的监听器
    List<NativeLoadListener> listeners;
    // 广告加载器
    private NativeAdLoader loader;

    public BaseAdLoader(Context context) {
        this.context = context;
        listeners = new ArrayList<>(5);
    }

    /**
     * 创建NativeAdLoader方法，子类实现
     */
    protected abstract NativeAdLoader createLoader();

    /**
     * 是否能够加载广告
     */
    protected abstract boolean canLoad();

    /**
     * 开始加载广告之前的回调
     */
    protected abstract void beforeLoad();

    /**
     * 开始加载广告
     */
    public void load() {
        // The checks run in a fixed order: canLoad, then an in-flight request, then beforeLoad,
        // then a usable cached ad. beforeLoad therefore runs even when the cached ad ends the
        // call.
        if (!canLoad()) {
            return;
        }

        // 如果已经是在加载当中就 return
        if (loader != null && loader.inner.isLoading()) {
            return;
        }

        beforeLoad();

        // 当前有广告，就可以中断后续的请求了
        if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isDestroyed()) {
            return;
        }

        if (loader == null) {
            loader = createLoader();
        }

        // The listener is replaced on each load that gets this far. A null ad is routed to
        // onAdFailed as NETWORK_NO_FILL, so listeners see one failure path.
        loader.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                if (ad != null) {
                    nativeAd = ad;
                    // 通知所有的调用者
                    if (!listeners.isEmpty()) {
                        // Null entries in listeners are skipped rather than removed.
                        for (int i = 0, n = listeners.size(); i < n; i++) {
                            NativeLoadListener listener = listeners.get(i);
                            if (listener != null) {
                                listener.onAdLoaded(ad);
                            }
                        }
                    }
                } else {
                    this.onAdFailed(ErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                if (!listeners.isEmpty()) {
                    for (int i = 0, n = listeners.size(); i < n; i++) {
                        NativeLoadListener listener = listeners.get(i);
                        if (listener != null) {
                            listener.onAdFailed(errorCode);
                        }
                    }
                }

            }
        });

        // 真正的进行广告请求
        loader.inner.load();
    }

    /**
     * 获取缓存的广告
     *
     * @return NativeAd
     */
    public final NativeAd getNativeAd() {
        return this.nativeAd;
    }

    /**
     * 释放掉广告加载器和广告源
     */
    public final void release() {
        if (loader != null) {
            loader.setListener(null);
            loader.inner.destroy();
        }

        // 释放广告
        if (nativeAd != null && (nativeAd.isDestroyed()
                || nativeAd.isExpired())) {
            nativeAd.setEventListener(null);
            nativeAd.setView((View) null);
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
