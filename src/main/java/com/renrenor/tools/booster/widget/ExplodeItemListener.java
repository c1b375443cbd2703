/*
 * Chains item explosions one after another. When an item's animation ends, an explosion effect
 * runs over its image. When that effect finishes, the effect and the image are removed and the
 * layout is asked to explode the next index.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.renrenor.tools.booster.model.explosion.ExplosionView;
import com.renrenor.tools.booster.model.explosion.generator.GridGenerator;

final class ExplodeItemListener extends AnimatorListenerAdapter {
    final BoostAnimLayout layout;
    final ImageView view;
    final int index;

    ExplodeItemListener(BoostAnimLayout layout, ImageView view, int index) {
        this.layout = layout;
        this.view = view;
        this.index = index;
    }
    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        final ExplosionView explosion = new ExplosionView(layout.getContext(),
                 new GridGenerator());
        // Index 0 puts the explosion first among the container's children, so it draws beneath
        // children added later.
        layout.container.addView(explosion, 0);
        explosion.setExplosionCallback(new ExplosionView.ExplosionListener() {
            @Override
            public void onExplosionEnd() {
                layout.container.removeView(explosion);
                layout.removeView(view);
                // Stepping the index by one here drives the chain: each item starts the next one
                // only after its own explosion has ended.
                BoostAnimLayout.explodeItemAt(layout, index + 1);
            }
        });
        explosion.explode(view, 300);
    }
}
