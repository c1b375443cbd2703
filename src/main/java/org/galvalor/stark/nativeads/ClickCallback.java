package org.galvalor.stark.nativeads;

import android.view.View;

/**
 * 广告 Item 的点击回调接口
 */
public interface ClickCallback {
    /**
     * Called with the view that was actually clicked, which can be a child of the ad view.
     */
    void onClick(final View view);
}
