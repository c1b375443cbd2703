/*
 * Shared interpolator instances, plus factory methods that build animators wired to a common
 * listener. The listener keeps every started animator in a static set until it ends or is
 * cancelled. animateFloats returns a plain ValueAnimator over the given floats. animateProperties
 * targets the view with the given property holders and also attaches a FrameSyncListener that
 * adjusts the first frames of playback. Neither method starts the animator or sets its duration;
 * the caller does.
 */
package com.renrenor.tools.booster.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;

public final class AnimatorFactory {

    /**
     * Tension 1.3 overshoot; the numeric suffixes below are the factors passed to the
     * constructors, e.g. accelerateInterpolator2 uses 2.0f.
     */
    public static final Interpolator overshootInterpolator = new OvershootInterpolator2();
    public static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final Interpolator accelerateInterpolator2 = new AccelerateInterpolator(2.0f);
    public static final Interpolator accelerateInterpolator09 = new AccelerateInterpolator(0.9f);
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final Interpolator decelerateInterpolator2 = new DecelerateInterpolator(2.0f);
    public static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Animators enter only in onAnimationStart, so built but never started animators are not held
     * here.
     */
    static HashSet<Animator> activeAnimators = new HashSet();
    static Animator.AnimatorListener listener = new Animator.AnimatorListener() {
        public final void onAnimationEnd(Animator animation) {
            activeAnimators.remove(animation);
        }

        public final void onAnimationCancel(Animator animation) {
            // The platform also calls onAnimationEnd after a cancel, so removal runs twice;
            // removing an absent element from a HashSet changes nothing.
            activeAnimators.remove(animation);
        }

        public final void onAnimationRepeat(Animator animation) {
        }

        public final void onAnimationStart(Animator animation) {
            activeAnimators.add(animation);
        }
    };

    public static ValueAnimator animateFloats(View view, float... values) {
        // A null view is only logged with a stack trace; the animator is still built and returned.
        if (view == null) {
            Log.i("LauncherAnimUtils", "[catch]", new RuntimeException());
        }
        ValueAnimator anim = new ValueAnimator();
        anim.setFloatValues(values);
        anim.addListener(listener);
        return anim;
    }

    public static ObjectAnimator animateProperties(View view, PropertyValuesHolder... values) {
        if (view == null) {
            Log.i("LauncherAnimUtils", "[catch]", new RuntimeException());
        }
        ObjectAnimator anim = new ObjectAnimator();
        anim.setTarget(view);
        anim.setValues(values);
        anim.addListener(listener);
        // The constructor registers the listener on the animator itself, so no reference needs to
        // be kept here.
        new FrameSyncListener(anim, view);
        return anim;
    }
}
