/*
 * Animator listener tied to one LockView that clears the view's animating flag and empties both
 * inputs when an animation ends. Start, cancel and repeat do nothing.
 */
package com.sellelia.aar.applock.widget;

import android.animation.Animator;

public final class LockViewResetListener implements Animator.AnimatorListener {
    final LockView lockView;

    public LockViewResetListener(LockView lockView2) {
        lockView = lockView2;
    }

    public final void onAnimationStart(Animator animation) {
    }

    /**
     * Animator.cancel also reports an end, so a cancelled animation still resets input here.
     */
    public final void onAnimationEnd(Animator animation) {
        lockView.animating = false;
        lockView.resetInput();
    }

    public final void onAnimationCancel(Animator animation) {
    }

    public final void onAnimationRepeat(Animator animation) {
    }
}
