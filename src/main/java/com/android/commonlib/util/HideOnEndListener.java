/*
 * Animator listener that makes a given view INVISIBLE once its animation ends, so the view keeps
 * its layout space but stops drawing.
 */
package com.android.commonlib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnEndListener extends AnimatorListenerAdapter {
    final View view;

    public HideOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.view.setVisibility(View.INVISIBLE);
    }
}
