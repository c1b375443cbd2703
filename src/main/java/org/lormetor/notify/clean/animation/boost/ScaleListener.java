package org.lormetor.notify.clean.animation.boost;

import android.animation.ValueAnimator;

/**
 * Scales the booster view by the launch animator's value.
 */
final class ScaleListener implements ValueAnimator.AnimatorUpdateListener {

    private final CleanNotifyBoosterView view;

    ScaleListener(CleanNotifyBoosterView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = ((Float) animation.getAnimatedValue()).floatValue();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
