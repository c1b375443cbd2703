/*
 * Copies each animated Integer into the rope's ctrlX and redraws the rope every frame only when
 * constructed with true; the animator must produce Integer values.
 */
package com.renrenor.tools.booster.widget;

import android.animation.ValueAnimator;

public final class CtrlXAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final CatapultRopeView ropeView;

    private final boolean invalidateOnUpdate;

    public CtrlXAnimatorListener(CatapultRopeView view, boolean doInvalidateOnUpdate) {
        ropeView = view;
        invalidateOnUpdate = doInvalidateOnUpdate;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ropeView.ctrlX = (Integer) valueAnimator.getAnimatedValue();

        if (invalidateOnUpdate)
            ropeView.invalidate();
    }
}
