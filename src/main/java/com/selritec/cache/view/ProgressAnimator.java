/*
 * Relays a ValueAnimator's values to a ProgressListener. Each frame's value is stored in progress,
 * which starts at 100, and passed to onProgress; the end of the animation triggers onFinished.
 */
package com.selritec.cache.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class ProgressAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
	ProgressListener listener;
	int progress = 100;
	boolean running;

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		// The cast needs an animator that produces Integer values, such as one from
		// ValueAnimator.ofInt.
		this.progress = ((Integer)animator.getAnimatedValue()).intValue();
		if (this.listener != null) {
			this.listener.onProgress(this.progress);
		}
	}

	@Override
	public final void onAnimationStart(Animator animator) {}

	@Override
	public final void onAnimationEnd(Animator animator) {
		if (this.listener != null) {
			this.listener.onFinished();
		}
	}

	/**
	 * A cancelled ValueAnimator still calls onAnimationEnd, so onFinished also runs after a
	 * cancel.
	 */
	@Override
	public final void onAnimationCancel(Animator animator) {}

	public static interface ProgressListener {
		public abstract void onProgress(int progress);
		public abstract void onFinished();
	}
}
