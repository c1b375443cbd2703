/*
 * Ties the animated view's visibility and layer type to an animator's life cycle and passes each
 * start, repeat and end on to the layout's static state methods. The hardware layer is set only
 * while the animation runs, and an end or cancel hides both the animated view and the icon.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class BoostAnimStateListener extends AnimatorListenerAdapter {
    final BoostAnimLayout layout;

    BoostAnimStateListener(BoostAnimLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Renders the view through a hardware layer while it animates; onAnimationEnd sets the
        // layer type back to none.
        layout.animatedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layout.animatedView.setVisibility(View.VISIBLE);
        BoostAnimLayout.updateBoostState(layout);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        BoostAnimLayout.updateBoostState(layout);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // A cancel runs the same cleanup as a normal end: both views are hidden and the boost
        // state is finished.
        onAnimationEnd(animation);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        layout.animatedView.setLayerType(View.LAYER_TYPE_NONE, null);
        layout.animatedView.setVisibility(View.GONE);
        layout.iconView.setVisibility(View.GONE);
        BoostAnimLayout.finishBoostState(layout);
    }
}
