/*
 * Text view that, while its animating flag is set, paints a growing, fading white circle over its
 * text on each frame. onDraw creates the animator lazily, and the listener clears both the flag
 * and the animator on end or cancel, so a later run starts fresh.
 */
package com.lib.ads.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.cloud.mine.config.CloudPropertyClient;

public class RippledTextView extends TextView {

    private static long duration = 1000;

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            animating = false;
            RippledTextView.this.animator = null;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
            animating =false;
            RippledTextView.this.animator = null;
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }
    };

    private Paint paint = null;
    private ValueAnimator animator = null;

    /**
     * This field is package-private and is only ever set false here, so a ripple runs only after
     * other code sets it true and the view redraws.
     */
    boolean animating = false;

    public RippledTextView(Context context) {
        super(context);
    }

    public RippledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippledTextView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            return;
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(duration);

            int animRepeatCount = CloudPropertyClient.getInt(getContext(), "bigadsstyle.prop", "animcnt", 1);
            if(animRepeatCount<0) //负数保护
                animRepeatCount = 1;
            // ValueAnimator plays the repeat count plus one cycles, so the default of 1 gives two
            // ripples after the 500 ms start delay.
            animator.setRepeatCount(animRepeatCount);
            animator.setStartDelay(500);


            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addListener(animatorListener);
            animator.start();
        }
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0x00FFFFFF);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        float factor = (float) animator.getAnimatedValue();
        // Alpha fades from 127 at factor 0, to 63 at 0.5, to 0 at 1.
        paint.setAlpha((int) (0.5f * (1 - factor) * 255));
        // The radius grows to 1.2 times half the width, e.g. 120 px on a 200 px wide view, so the
        // circle overshoots the edges.
        canvas.drawCircle(getWidth()/2, getHeight()/2, (getWidth()/2)*factor*1.2f, paint);
        // Invalidating inside onDraw schedules the next frame, which keeps the ripple moving until
        // the listener clears the flag.
        invalidate();
    }

}
