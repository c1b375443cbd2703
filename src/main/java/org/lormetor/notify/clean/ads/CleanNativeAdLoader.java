/*
 * Holds one native ad for the process, loading it through a request built by AdRequestFactory and
 * reporting results to an optional listener and to EventDispatcher. loadAd() first returns a still
 * usable cached ad through the callback, then skips if a request is in flight, and otherwise
 * creates a new loader whose listener stores the ad. loadWithCallback() replaces the single
 * callback field before loading, so only the most recent listener is notified.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.util.Log;

import org.lormetor.notify.clean.listener.EventDispatcher;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

public class CleanNativeAdLoader {



    public NativeAd nativeAd;//原生广告对象

    private static CleanNativeAdLoader instance;
    public NativeAdLoader adLoader;
    public Context context;
    /**
     * Only one listener is kept; loadWithCallback() overwrites it, and a plain loadAd() call
     * reports to whichever listener was set last.
     */
    public AdLoadListener callback;

    private static String logTag = "NotifyCleanAdLoader";
    /**
     * Every log call in this class is guarded by this flag, which is false here.
     */
    private static boolean debugEnabled = false;// Log开关

    private CleanNativeAdLoader(Context context) {
        this.context = context;
    }

    public static CleanNativeAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanNativeAdLoader.class) {
                if (instance == null) {
                    instance = new CleanNativeAdLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a missing, expired or destroyed ad rather than an unusable one.
     */
    public final NativeAd getAd() {
        if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isDestroyed()) {
            return nativeAd;
        }
        return null;
    }

    public final void loadWithCallback(String source, AdLoadListener loadListener) {
        callback = loadListener;
        loadAd(source);
    }

    public final void loadAd(String source) {
        if (debugEnabled) Log.i(logTag, "startLoad");
        // A cached ad is still usable: report it at once and send no request.
        if (nativeAd != null && !nativeAd.isDestroyed() && !nativeAd.isExpired()) {
            if (debugEnabled) Log.i(logTag, "AD available ");
            if (callback != null) {
                callback.onAdLoaded(nativeAd);
            }
            return;
        }

        //正在加载或不在加载时间间隔内 不再发起新的请求
        if (adLoader != null && adLoader.inner.isLoading()) {
            if (debugEnabled) Log.i(logTag, "Is loading or is not over interval.");
            return;
        }

        //广告状态不可用，重新拉取广告
        adLoader = AdRequestFactory.createRequest(context, source).build();
        adLoader.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                if (debugEnabled)
                    Log.d(logTag, "onNativeLoad");
                if (ad != null) {
                    nativeAd = ad;
                    if (callback != null) {
                        callback.onAdLoaded(ad);
                    }
                    // Event 1 follows a stored ad, event 2 follows a failure, and event 11 is sent
                    // right after a request starts.
                    EventDispatcher.dispatchEvent(context, 1);
                } else {
                    // A null ad is treated as a no-fill failure, so the callback and event 2 fire
                    // just as for a real error.
                    onAdFailed(ErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                if (debugEnabled)
                    Log.d(logTag, "onNativeFail = " + errorCode);
                if (callback != null) {
                    callback.onAdLoadFailed();
                }
                EventDispatcher.dispatchEvent(context, 2);
            }
        });
        adLoader.inner.load();
        EventDispatcher.dispatchEvent(context, 11);
    }

}
