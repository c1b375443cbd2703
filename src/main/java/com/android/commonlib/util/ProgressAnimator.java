/*
 * Animates a long value toward a target, reporting each changed intermediate value and the final
 * value to a ProgressListener. Each leg runs a ValueAnimator over integer steps up to maxStep and
 * maps them onto baseValue plus that share of the leg's delta. When a leg ends, baseValue moves to
 * the leg's target, and a new leg starts if animateTo changed the target in the meantime.
 */
package com.android.commonlib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class ProgressAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    public long animDelta;
    public long animTarget;
    public long baseValue;
    public ValueAnimator animator;
    public ProgressListener listener;
    public long currentValue;
    public long targetValue;
    public int duration = 1000;

    private int maxStep = 100;

    public interface ProgressListener {
        void onProgress(long value);

        void onFinish(long value);
    }

    /**
     * While a leg is running only targetValue changes; the current leg still ends at its own
     * animTarget and onAnimationEnd chains the next leg.
     */
    public final void animateTo(long value) {
        if (this.targetValue != value) {
            this.targetValue = value;
            if (this.animator == null || !this.animator.isRunning()) {
                startAnimation();
            }
        }
    }

    private void startAnimation() {
        this.animTarget = this.targetValue;
        this.animDelta = this.animTarget - this.baseValue;
        this.animator = ValueAnimator.ofInt(new int[]{this.maxStep});
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
        this.animator.setDuration((long) this.duration);
        this.animator.start();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Example: baseValue 200, animDelta 500 and step 40 give 200 + 40*500/100 = 400; long
        // division truncates, so fractional results are cut toward baseValue.
        long newValue = (this.baseValue + ((((long) (Integer) valueAnimator.getAnimatedValue()) * this.animDelta) / ((long) this.maxStep)));
        if (this.currentValue != newValue) {
            this.currentValue = newValue;
            if (this.listener != null) {
                this.listener.onProgress(this.currentValue);
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {}

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.animator = null;
        this.currentValue = this.animTarget;
        this.baseValue = this.animTarget;
        // onFinish fires only when no newer target arrived during the leg.
        if (this.currentValue != this.targetValue) {
            startAnimation();
        } else if (this.listener != null) {
            this.listener.onFinish(this.currentValue);
        }
    }
}
