package com.sellelia.aar.applock.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal of a bar that takes the place of a title bar, centred on the reveal anchor.
 */
public final class RevealAnimUtils {

    /**
     * Shows (grows) or hides (shrinks) target over titleView; the circle's centre is the anchor
     * view's centre. Before API 21 the target just appears or goes.
     */
    public static void animateCircularReveal(final View target, View titleView, View anchor, final boolean show) {
        if (Build.VERSION.SDK_INT < 21 || !target.isAttachedToWindow()) {
            target.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }
        int width = titleView != null ? titleView.getWidth() : target.getWidth();
        int height = titleView != null ? titleView.getHeight() : target.getHeight();
        int centerX = anchor != null ? anchor.getLeft() + anchor.getWidth() / 2 : width;
        int centerY = height / 2;
        float radius = (float) Math.hypot(width, height);
        target.setVisibility(View.VISIBLE);
        Animator animator = ViewAnimationUtils.createCircularReveal(target, centerX, centerY,
                show ? 0f : radius, show ? radius : 0f);
        animator.setDuration(200L);
        if (!show) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    target.setVisibility(View.GONE);
                }
            });
        }
        animator.start();
    }
}
