/*
 * Animates a white icon of three lines whose top two lines tilt and bounce back in a repeating
 * loop. On attach, the exit listener is called directly to start the cycle. An enter animator then
 * runs progress from 0 to 1 after a random delay. Its end starts an exit animator that bounces
 * progress back to 0, and that end schedules the next enter run while the view stays attached.
 * Both animators share one update listener that stores progress and invalidates. onDraw lays out
 * the segments once, from the first non-zero size, then turns progress into offsets for each
 * segment.
 */
package com.ui.lib.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class DancingMenuView extends View {
    private ValueAnimator exitAnimator;
    private ValueAnimator enterAnimator;
    /**
     * Current animation value, 0 at rest and 1 at full displacement. Only the update listener
     * writes it, and detach resets it.
     */
    private float progress;
    private final Paint paint = new Paint();

    private float interpolatedA = 0;
    private float interpolatedB = 0;
    private float interpolatedC = 0;
    private float interpolatedD = 0;

    private Segment segmentOne;

    private Segment segmentTwo;

    private Segment segmentThree;


    private float strokeWidth;


    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;

    private float amplitudeA;
    private float amplitudeB;
    private float amplitudeC;
    private float amplitudeD;

    /**
     * Set once the geometry is built. The segments stay null until then, which is why onDraw
     * null-checks them.
     */
    private boolean initialized;


    private float leftDy;

    private float leftDx;

    private float rightDx;

    private float rightDy;

    private final Random random = new Random();

    /**
     * Starts true and is cleared on detach. The exit listener checks it to decide whether to
     * schedule another enter run.
     */
    private boolean attached = true;

    private Interpolator accelerateInterpolator = new AccelerateInterpolator(0.5f);

    private Interpolator decelerateInterpolator = new DecelerateInterpolator();

    private Interpolator strongDecelerateInterpolator = new DecelerateInterpolator(1.5f);

    private Interpolator bounceInterpolator = new BounceInterpolator();

    public DancingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public DancingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read only while a stored dimension is zero, so the layout uses the first
        // non-zero size seen in onDraw.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }

        // Runs the block at most once. break skips it when the geometry is already built or when
        // the size is still zero, and the next frame retries.
        do {
            if (initialized) {
                break;
            }
            if (viewWidth <= 0 || viewHeight <= 0) {
                break;
            }
            initialized = true;

            // The stroke is 4.2% of the shorter side, for example 12.6 px in a 300x300 view.
            strokeWidth = viewWidth < viewHeight ? viewWidth * 0.042f : viewHeight * 0.042f;
            paint.setStrokeWidth(strokeWidth);

            centerX = viewWidth / 2;
            centerY = viewHeight / 2;

            // viewWidth / 3 is integer division done before widening to float. For a width of 300,
            // dis is 100, so the top and bottom lines span x 100 to 200. The middle line spans 125
            // to 200, since its start is centerX / 2 + dis / 2 = 75 + 50.
            float dis = viewWidth / 3;
            float segmentOneStartX = dis;
            float SegmentOneStartY = viewHeight * 0.35f;
            float segmentOneEndX = viewWidth - dis;
            float segmentOneEndY = viewHeight * 0.35f;
            amplitudeA = viewHeight * 0.04f;
            amplitudeB = viewHeight * 0.12f;
            amplitudeC = viewHeight * 0.03f;
            amplitudeD = viewHeight * 0.06f;

            // Each y is shifted down by half the stroke width, and the bottom line mirrors the top
            // line's y about the view height.
            segmentOne = new Segment(segmentOneStartX, SegmentOneStartY + strokeWidth / 2, segmentOneEndX, segmentOneEndY + strokeWidth / 2);
            segmentTwo = new Segment(centerX / 2 + dis / 2, centerY + strokeWidth / 2, viewWidth - dis, centerY + strokeWidth / 2);
            segmentThree = new Segment(dis, viewHeight - SegmentOneStartY + strokeWidth / 2, viewWidth - dis, viewHeight - segmentOneEndY + strokeWidth / 2);
        } while (false);


        // At progress 1 every interpolator returns 1. In a 300-high view the top line's start then
        // rises 12 px and its end 36 px, while the middle line's start rises 9 px and its end 18
        // px; the negative offsets move points upward.
        interpolatedA = accelerateInterpolator.getInterpolation(progress);
        interpolatedB = accelerateInterpolator.getInterpolation(progress);
        interpolatedC = strongDecelerateInterpolator.getInterpolation(progress);
        interpolatedD = strongDecelerateInterpolator.getInterpolation(progress);

        leftDx = -amplitudeA * interpolatedA;
        leftDy = -amplitudeB * interpolatedB;
        rightDx = -amplitudeC * interpolatedC;
        rightDy = -amplitudeD * interpolatedD;

        if (segmentOne != null) {
            segmentOne.setOffset(leftDx, leftDy);
        }

        if (segmentTwo != null) {
            segmentTwo.setOffset(rightDx, rightDy);
        }

        if (segmentOne != null) {
            segmentOne.draw(canvas, paint);
        }
        if (segmentTwo != null) {
            segmentTwo.draw(canvas, paint);
        }
        // segmentThree never gets an offset, so the bottom line stays fixed.
        if (segmentThree != null) {
            segmentThree.draw(canvas, paint);
        }
    }

    private void cancelEnterAnimation() {
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
    }

    private void cancelExitAnimation() {
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
    }

    private Animator.AnimatorListener enterAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationStart(Animator animator) {
            invalidate();
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // Stops any running exit run first. The exit animator is built on the first enter end
            // and reused, and its bounce interpolator gives the settling motion over 1000 ms.
            cancelExitAnimation();
            if (exitAnimator == null) {
                exitAnimator = ValueAnimator.ofFloat(1f, 0f);
                exitAnimator.setDuration(1000);
                exitAnimator.addListener(exitAnimationListener);
                exitAnimator.setInterpolator(bounceInterpolator);
                exitAnimator.addUpdateListener(animationUpdateListener);
            }
            exitAnimator.start();
        }
    };

    private Animator.AnimatorListener exitAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animator) {
            // After detach the chain ends here until the view is attached again.
            if (attached) {
                // Cancels a pending or running enter run before restarting it. The enter animator
                // is created here on first use, which is the call made from onAttachedToWindow.
                cancelEnterAnimation();
                if (enterAnimator == null) {
                    enterAnimator = ValueAnimator.ofFloat(0f, 1f);
                    enterAnimator.setDuration(500);
                    enterAnimator.addListener(enterAnimationListener);
                    enterAnimator.setInterpolator(decelerateInterpolator);
                    enterAnimator.addUpdateListener(animationUpdateListener);
                }
                // Each enter run waits 1000 to 1999 ms, so the pauses between dances vary.
                enterAnimator.setStartDelay(1000 + random.nextInt(1000));
                enterAnimator.start();
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Both animators are created with ofFloat, so the animated value is a Float.
            // Invalidating only when the value changes skips redundant redraws.
            float value = (Float) valueAnimator.getAnimatedValue();
            if (progress != value) {
                progress = value;
                invalidate();
            }
        }
    };


    /**
     * A line between two fixed points, plus vertical offsets for each end that are set every
     * frame.
     */
    private final class Segment {
        private final Point2 start = new Point2();
        private final Point2 end = new Point2();
        public float offsetX;
        public float offsetY;

        public Segment(float startX, float startY, float endX, float endY) {
            start.set(startX, startY);
            end.set(endX, endY);
        }

        public final void setOffset(float dx, float dy) {
            offsetX = dx;
            offsetY = dy;
        }

        // offsetX shifts the start point vertically, offsetY the end point
        public final void draw(Canvas canvas, Paint paint) {
            canvas.drawLine(start.x, start.y + offsetX, end.x, end.y + offsetY, paint);
        }
    }

    private final class Point2 {
        public float x;
        public float y;

        public final void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Calling the exit listener with a null animator starts the loop without a prior exit run;
        // the listener does not use its argument.
        exitAnimationListener.onAnimationEnd(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // attached must be cleared before cancelling, because cancelling a started animator
        // reports its end to its listener. Cancelling the enter run starts an exit run, and
        // cancelling that reaches the exit listener, which now stops the chain.
        attached = false;
        cancelEnterAnimation();
        cancelExitAnimation();
        // Resetting progress and redrawing returns the lines to their rest position.
        progress = 0;
        invalidate();
    }
}
