/*
 * Overlay view that turns other views into particle explosions. explode snapshots a visible view
 * and builds an ExplosionAnimator over a rect derived from the view's position. It tracks that
 * animator in a list for drawing and in a map keyed by the source view, so one view cannot explode
 * twice at once. onDraw draws the particles of every started animator at the current progress and
 * then invalidates again, so it repaints each frame while any animator runs. When an animation
 * ends, its entries are dropped and the optional ExplosionListener is told.
 */
package com.renrenor.tools.booster.model.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.renrenor.tools.booster.model.explosion.generator.PixelGenerator;
import com.renrenor.tools.booster.model.explosion.particle.Particle;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExplosionView extends View {

    /**
     * Entries are added by explode and removed by each animator's end callback.
     */
    ArrayList<ExplosionAnimator> animators = new ArrayList<ExplosionAnimator>();
    HashMap<View, ExplosionAnimator> animatorsByView = new HashMap<View, ExplosionAnimator>();
    private PixelGenerator generator;
    private OnClickListener clickListener;
    ExplosionListener explosionListener;

    public ExplosionView(Context context, PixelGenerator generator) {
        super(context);
        this.generator = generator;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator animator : this.animators) {
            if (animator.isStarted()) {
                Particle[][] array;
                // Particle.draw advances each particle before rendering it, so particle motion
                // builds up with the number of frames drawn, not only with progress.
                for (Particle[] array2 : array = animator.particles) {
                    for (Particle particle2 : array2) {
                        particle2.draw(canvas,
                                animator.paint,
                                (Float) animator.getAnimatedValue());
                    }
                }
                // animator.view is this view, so this call requests the next frame.
                animator.view.invalidate();
            }
        }
    }

    public final void explode(View view, int duration) {
        Rect rect;
        // Skips the view if it already has a started explosion, is not VISIBLE (0), or is fully
        // transparent.
        if ((this.animatorsByView.get(view) == null
                        || !animatorsByView.get(view).isStarted())
                && view.getVisibility() == 0
                && view.getAlpha() != 0.0f) {
            rect = new Rect();
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int x = (int) view.getX();
            final int y = (int) view.getY();
            // Example: a view 100 wide at x 10 gives left 35 and right 410, a rect 375 wide with
            // the view's own height.
            rect.set(width / 4 + x, y, width * 4 + x, height + y);
            // The parent must be a ViewGroup, and the rect is shifted up by the parent's top.
            rect.offset(0, -((ViewGroup) this.getParent()).getTop() + 0);
            // A zero-width or zero-height view gives an empty rect here, so captureView is only
            // reached with nonzero sizes.
            if (rect.width() != 0 && rect.height() != 0) {
                ExplosionAnimator animator =
                        new ExplosionAnimator(this,
                                ViewUtils.captureView(view),
                                rect,
                                this.generator,
                                duration);
                this.animators.add(animator);
                this.animatorsByView.put(view, animator);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animator) {}

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        // This is the callback's own parameter, the animator that ended, not the
                        // outer local.
                        animators.remove(animator);
                        // Clearing the map entry lets the same view explode again.
                        animatorsByView.remove(view);
                        if (explosionListener != null) {
                            explosionListener.onExplosionEnd();
                        }
                    }
                });
                animator.start();
            }
        }
    }

    public final void setExplosionCallback(ExplosionListener explosionListener) {
        this.explosionListener = explosionListener;
    }

    public interface ExplosionListener {
        public void onExplosionEnd();
    }
    /**
     * Lazily builds one shared listener that explodes whichever view is clicked, using the default
     * duration.
     */
    private OnClickListener getOnClickListener() {
        if (clickListener == null) {
            clickListener = new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    final ExplosionView explosionView = ExplosionView.this;
                    explosionView.explode(view, -1);
                }
            };
        }
        return clickListener;
    }
}
