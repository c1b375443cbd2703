package org.lormetor.notify.clean.animation.boost;

import android.animation.ValueAnimator;

/**
 * Moves the rocket sideways by the shake animator's value.
 */
final class ShakeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final CleanNotifyBoosterView view;

    ShakeUpdateListener(CleanNotifyBoosterView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.offset.x = ((Integer) animation.getAnimatedValue()).intValue();
        view.invalidate();
    }
}
