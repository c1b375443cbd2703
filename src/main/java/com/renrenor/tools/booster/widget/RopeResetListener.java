/*
 * When an animation ends, sets the rope's control point to 0,0, which onDraw treats as no bend,
 * and redraws the rope straight.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RopeResetListener extends AnimatorListenerAdapter {
	final CatapultRopeView ropeView;

	public RopeResetListener(CatapultRopeView view) {
		ropeView = view;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		ropeView.ctrlX = 0;
		ropeView.ctrlY = 0;
		ropeView.invalidate();
	}
}
