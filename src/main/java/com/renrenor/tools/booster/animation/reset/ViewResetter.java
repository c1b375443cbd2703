/*
 * Restores a view to identity: full opacity, unit scale, zero translation and rotation, and a
 * centred pivot. It also clears the interpolator and start delay of the view's property animator.
 */
package com.renrenor.tools.booster.animation.reset;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

public final class ViewResetter {
    public static void reset(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        // Uses the measured size, so an unmeasured view gets pivot 0,0; integer division
        // truncates, e.g. height 101 gives 50.
        ViewCompat.setPivotY(view, (float) (view.getMeasuredHeight() / 2));
        ViewCompat.setPivotX(view, (float) (view.getMeasuredWidth() / 2));
        ViewPropertyAnimatorCompat animate = ViewCompat.animate(view);
        animate.setInterpolator(null);
        animate.setStartDelay(0);
    }
}
