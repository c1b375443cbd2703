/*
 * Waits half a second after an animation ends and then, only if the layout still has a callback,
 * reports the boost as finished and runs the layout's end step.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class BoostAnimEndListener extends AnimatorListenerAdapter {
    final BoostAnimLayout layout;

    BoostAnimEndListener(BoostAnimLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The delay goes through the layout's handler, and the callback is read when the delay
        // runs; if it is null then, onBoostEnd is skipped as well.
        layout.handler.postDelayed(new Runnable() {

            @Override
            public final void run() {

                if (layout.callback != null) {
                    layout.callback.onBoostFinished();
                    BoostAnimLayout.onBoostEnd(layout);
                }
            }
        }, 500);
    }

}
