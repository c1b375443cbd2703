/*
 * One-shot layout listener that, once the AdsViewContainer is laid out, removes itself, sets the
 * container's teaseOffset from its parent width and left edge, and then runs the caller's
 * follow-up.
 */
package com.sellelia.aar.applock.widget;

import android.os.Build;
import android.view.ViewTreeObserver;

final class ContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AdsViewContainer container;
    final Runnable afterLayout;

    ContainerLayoutListener(AdsViewContainer adsViewContainer, Runnable runPostLayout) {
        container = adsViewContainer;
        afterLayout = runPostLayout;
    }

    /**
     * Runs on the first layout pass after registration, when getLeft holds its laid-out value;
     * e.g. containerWidth 1080 and left 40 give teaseOffset (1080 - 40) * 0.9 = 936.
     */
    @Override
    public final void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists from API 16; the older removeGlobalOnLayoutListener
        // name is used at 16 and below.
        if (Build.VERSION.SDK_INT > 16) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            //noinspection deprecation
            container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // Tease 状态的偏移量
        container.teaseOffset = (container.containerWidth - container.getLeft()) * .9f;

        // 执行回调
        if (afterLayout != null) {
            afterLayout.run();
        }
    }
}
