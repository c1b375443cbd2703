/*
 * Loads a native ad for the "M-NotifyClean-Ads-Opz-0023" placement and reports the result to one
 * AdLoadListener per call. Each loadAd builds a fresh loader from AdRequestFactory, replacing the
 * previous one in loader, and keeps the last loaded ad in nativeAd. Events are dispatched as 5
 * after the request starts, 6 after a success and 7 after a failure.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.util.Log;

import org.lormetor.notify.clean.listener.EventDispatcher;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * @description: 用于Boost Clean
 * Native 广告加载器
 */

public class NotifyAdLoader {
    public static boolean debugEnabled = false;
    public static String tag = "NotifyCleanAdLoader";

    private static NotifyAdLoader instance;
    // 当前的广告
    public NativeAd nativeAd;
    public Context context;
    // 广告加载器
    public NativeAdLoader loader;
    private boolean loading;

    private NotifyAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NotifyAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyAdLoader.class) {
                if (instance == null) {
                    instance = new NotifyAdLoader(context);
                }
            }
        }
        return instance;
    }

    public final void loadAd(final AdLoadListener listener) {
        // Logging happens only when the static debugEnabled flag is set, and it defaults to false.
        if (debugEnabled) {
            Log.i(tag, "startLoad");
        }
        // loading is set here and cleared in both callbacks, so it is true only while a request is
        // pending.
        loading = true;
        loader = AdRequestFactory.createRequest(context,
                "M-NotifyClean-Ads-Opz-0023").build();
        loader.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                if (NotifyAdLoader.debugEnabled) {
                    Log.d(tag, "onNativeLoad = " + ad);
                }
                loading = false;
                if (ad != null) {
                    nativeAd = ad;
                    // 通知内部监听器
                    if (listener != null) {
                        listener.onAdLoaded(nativeAd);
                    }

                    // 统计广告加载结束
                    EventDispatcher.dispatchEvent(context, 6);
                } else {
                    // A null ad is treated as NETWORK_NO_FILL, so the caller gets onAdLoadFailed
                    // and event 7 instead of a null ad.
                    this.onAdFailed(ErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {

                if (NotifyAdLoader.debugEnabled) {
                    Log.d(tag, "onNativeFail = " + errorCode);
                }
                loading = false;
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
                // 统计广告加载失败
                EventDispatcher.dispatchEvent(context, 7);
            }
        });
        loader.inner.load();
        // 统计广告开始加载
        EventDispatcher.dispatchEvent(context, 5);
    }
}
