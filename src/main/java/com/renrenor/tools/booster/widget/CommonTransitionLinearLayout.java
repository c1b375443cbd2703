/*
 * Plays a circular reveal of a solid fill colour behind the layout's children, growing from the
 * top-right corner. After setIsCanAnim(true), each dispatchDraw clips to a circle of the current
 * radius, fills it, and draws the children on top. While revealing is true, it starts a radius
 * animator once and calls invalidate to get the next frame. The animator's end clears revealing
 * and notifies animationListener.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renrenor.tools.booster.R;

public class CommonTransitionLinearLayout extends LinearLayout {
    /**
     * When false, dispatchDraw just draws the children with no fill or animation.
     */
    private boolean canAnim;

    public CommonTransitionLinearLayout(Context context) {
        super(context);
    }

    public CommonTransitionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTransitionLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface TransitionListener {
        void onTransitionEnd();
    }

    public void setIsCanAnim(boolean canAnim) {
        this.canAnim = canAnim;
    }

    private ValueAnimator revealAnimator;
    /**
     * Set by callers to begin the reveal; drawing keeps invalidating for as long as it stays true.
     */
    public boolean revealing = false;
    public TransitionListener animationListener;

    private final Path clipPath = new Path();
    private int radius = 0;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!canAnim) {
            super.dispatchDraw(canvas);
            return;
        }
        final int height = getHeight();
        final int width = getWidth();
        // Diagonal plus one, so a circle centred on a corner covers the whole view: a 300x400 view
        // gives 501.
        final int maxRadius = (int) Math.sqrt(height * height + width * width) + 1;
        // Centred at (width, 0), the top-right corner; radius starts at 0, so nothing is filled
        // until the animator advances.
        clipPath.addCircle(width, 0, radius, Path.Direction.CW);
        try {
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawColor(getResources().getColor(R.color.color_common_color));
            canvas.restore();
        } catch (UnsupportedOperationException e) {
            // clipPath is not supported here; fall back to a software layer
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        super.dispatchDraw(canvas);

        if (revealing) {
            // Built and started only the first time a draw sees revealing set; later draws reuse
            // it.
            if (revealAnimator == null) {
                revealAnimator = ValueAnimator.ofInt(0, maxRadius);
                revealAnimator.setDuration(500);
                revealAnimator.setStartDelay(400);
                revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Only stores the radius; the invalidate() at the end of dispatchDraw is
                        // what redraws with the new value.
                        radius = (Integer) valueAnimator.getAnimatedValue();
                    }
                });
                revealAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        revealing = false;
                        if (animationListener != null) {
                            animationListener.onTransitionEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        revealing = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                revealAnimator.start();
            }

            invalidate();
        }
    }
}
