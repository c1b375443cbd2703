package org.lormetor.notify.clean.animation.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts the rocket back in the centre when the shake stops.
 */
final class ShakeListener extends AnimatorListenerAdapter {

    private final CleanNotifyBoosterView view;

    ShakeListener(CleanNotifyBoosterView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.offset.x = 0;
        view.invalidate();
    }
}
