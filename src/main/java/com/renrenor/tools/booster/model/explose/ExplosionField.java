/*
 * A view laid over a container that draws particle explosions of other views. explode captures the
 * target, converts its screen position into this field's coordinates, starts an ExplosionAnimator
 * and hides the target. onDraw then repositions and paints every started animator's particles from
 * its animated value, and invalidates again to draw the next frame. Finished animators leave the
 * shared animators list through ExplosionAnimatorListener, which also calls the end listener;
 * cancel empties the list without calling it.
 */
package com.renrenor.tools.booster.model.explose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrenor.tools.booster.model.explosion.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplosionField extends View {
    public List<ExplosionAnimator> animators = new ArrayList<>();
    public View mainView;
    public int[] margins = new int[2];

    private void initDefaults() {
        Arrays.fill(margins, ViewUtils.dpToPx(32));
    }

    /**
     * Private, so outside code builds a field through attach; the public constructors take layout
     * attributes.
     */
    private ExplosionField(Context context) {
        super(context);
        initDefaults();
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    public interface ExplosionEndListener {
        void onExplosionEnd();
    }
    /**
     * Package-visible so ExplosionAnimatorListener can call it; when null, nobody is told.
     */
    ExplosionEndListener explosionListener;

    public void setExplosionFieldCallback(ExplosionEndListener explosionListener) {
        this.explosionListener = explosionListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator animator : animators) {
            if (animator.isStarted()) {
                for (ExplosionAnimator.Particle particle : animator.particles) {
                    float progressTime = (Float) animator.getAnimatedValue();
                    // Maps the 0–1.4 animated value back to 0–1 so it can be compared with the
                    // particle's delay window.
                    float progress = progressTime / 1.4f;
                    if (progress < particle.delayStart || progress > 1.0f - particle.delayEnd) {
                        particle.alpha = 0;
                    } else {
                        // With delayStart 0.1 and delayEnd 0.3 the window is 0.6 wide, so progress
                        // 0.4 gives localProgress 0.5 and progressTime 0.7.
                        float total = 1.0f-particle.delayStart-particle.delayEnd;
                        float tmp = progress-particle.delayStart;
                        float localProgress = tmp/total;
                        progressTime = 1.4f * localProgress;
                        float transProgress = 0;
                        // Alpha stays 1 for the first 70% of the window, then falls linearly to 0
                        // over the last 30%; localProgress 0.85 gives alpha 0.5.
                        if(localProgress>=0.7f) {
                            transProgress = (localProgress-0.7f)/0.3f;
                        }
                        particle.alpha = 1-transProgress;
                        float distance = particle.speedX * progressTime;
                        particle.x = particle.startX + distance;
                        particle.y = (float) (particle.startY - particle.gravityQuadratic * Math.pow(distance, 2)) - distance * particle.gravityLinear;
                        // Radius moves from 2 dp toward maxRadius as progressTime rises, and goes
                        // 40% past it at the window's end. With maxRadius 1 dp the final radius is
                        // 0.6 dp.
                        particle.radius = ExplosionAnimator.PARTICLE_RADIUS+(particle.maxRadius-ExplosionAnimator.PARTICLE_RADIUS)*progressTime;
                    }
                    if (particle.alpha > 0) {
                        animator.paint.setColor(particle.color);
                        animator.paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                        canvas.drawCircle(particle.x, particle.y, particle.radius, animator.paint);
                    }
                }
                // Keeps the redraw loop going while this animator is started; once every animator
                // has ended and left the list, nothing asks for another frame.
                animator.view.invalidate();
            }
        }
    }

    public ExplosionAnimator animator;

    /**
     * Breaks the view into particles drawn by this field and hides it; the end listener fires once
     * the particles are gone. A view with no size ends at once.
     */
    public void explode(View view) {
        Bitmap snapshot = ViewUtils.captureView(view);
        if (snapshot == null) {
            if (explosionListener != null) {
                explosionListener.onExplosionEnd();
            }
            return;
        }
        int[] fieldLocation = new int[2];
        int[] viewLocation = new int[2];
        getLocationOnScreen(fieldLocation);
        view.getLocationOnScreen(viewLocation);
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Example: a view at screen (100, 300) under a field at (0, 50) gets bounds offset to
        // (100, 250) in field coordinates.
        bounds.offset(viewLocation[0] - fieldLocation[0], viewLocation[1] - fieldLocation[1]);
        ExplosionAnimator explosion = new ExplosionAnimator(this, snapshot, bounds);
        explosion.addListener(new ExplosionAnimatorListener(this));
        animators.add(explosion);
        // INVISIBLE keeps the view's layout space, so neighbouring views do not shift while its
        // particles fly.
        view.setVisibility(INVISIBLE);
        explosion.start();
    }

    /**
     * Stops every running explosion without calling the end listener.
     */
    public void cancel() {
        // Listeners are removed before cancel because cancelling a running animator fires
        // onAnimationEnd, which would remove it from animators and call the end listener.
        // Iterating a copy keeps the loop apart from the list.
        for (ExplosionAnimator explosion : new ArrayList<>(animators)) {
            explosion.removeAllListeners();
            explosion.cancel();
        }
        animators.clear();
        // One redraw so particles left from the cancelled explosions are erased.
        invalidate();
    }

    public static ExplosionField attach(Context context, ViewGroup viewGroup) {
        ExplosionField field = new ExplosionField(context);
        // Fills the whole container so particles can travel outside the exploded view's own
        // bounds.
        viewGroup.addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }
}
