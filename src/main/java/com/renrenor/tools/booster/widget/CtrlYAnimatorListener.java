/*
 * Copies each animated Integer into the rope's ctrlY, and redraws the rope every frame only when
 * constructed with false.
 */
package com.renrenor.tools.booster.widget;

import android.animation.ValueAnimator;

public final class CtrlYAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final CatapultRopeView ropeView;
	
	private final boolean invalidateOnUpdate;

	public CtrlYAnimatorListener(CatapultRopeView view, boolean doInvalidateOnUpdate) {
		ropeView = view;
		invalidateOnUpdate = doInvalidateOnUpdate;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		ropeView.ctrlY = (Integer) valueAnimator.getAnimatedValue();
		if (! invalidateOnUpdate)
			ropeView.invalidate();
	}
}
