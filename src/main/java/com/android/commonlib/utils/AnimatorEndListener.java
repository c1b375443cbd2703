package com.android.commonlib.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the given view when the animation ends.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {

    private final View view;

    public AnimatorEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
