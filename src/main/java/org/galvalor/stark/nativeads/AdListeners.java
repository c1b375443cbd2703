/*
 * Groups callback interfaces; ImageLoadListener receives either the loaded images or one error
 * code from ImageLoader.preloadImages.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;

/**
 * Ad 内部各种回调接口集合
 */
public final class AdListeners {

    /**
     * 广告图片加载回调
     */
    public interface ImageLoadListener {
        void onLoadFailed(ErrorCode e);

        void onImagesLoaded(ArrayList<AdImage> images);
    }

}
