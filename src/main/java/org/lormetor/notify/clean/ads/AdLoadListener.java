package org.lormetor.notify.clean.ads;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * @description:
 * 广告加载结果的回调
 */

public interface AdLoadListener {
    /**
     * 广告加载成功
     *
     * @param loader 加载成功的 NativeAd
     */
    void onAdLoaded(NativeAd loader);

    /**
     * 广告加载失败
     */
    void onAdLoadFailed();
}
