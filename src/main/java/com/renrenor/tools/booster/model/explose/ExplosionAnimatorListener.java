/*
 * When an explosion finishes, drops its animator from the field's list so onDraw no longer paints
 * it, then tells the field's end listener, if one is set. ExplosionField.cancel removes these
 * listeners first, so a cancelled explosion never reaches here.
 */
package com.renrenor.tools.booster.model.explose;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ExplosionAnimatorListener extends AnimatorListenerAdapter {
    final ExplosionField explosionField;

    public ExplosionAnimatorListener(ExplosionField explosionField) {
        super();
        this.explosionField = explosionField;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        explosionField.animators.remove(animation);
        if(explosionField.explosionListener!=null) {
            explosionField.explosionListener.onExplosionEnd();
        }
    }
}
