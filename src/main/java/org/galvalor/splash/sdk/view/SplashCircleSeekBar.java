/*
 * Round Skip button whose white ring shrinks from a full circle to nothing over a set time, then
 * calls an OnCountdownFinishListener. onMeasure derives the center, radius and ring rectangle from
 * the view's size. startAnimation drives sweepAngle from 360 to 0 and redraws on each step. onDraw
 * paints a translucent dark disc, the ring starting at twelve o'clock, and the centered word Skip.
 * Callers set the duration and listener before calling startAnimation.
 */
package org.galvalor.splash.sdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.galvalor.splash.sdk.g.DisplayUtil;

/**
 * Description : 开屏计时动画
 */
public class SplashCircleSeekBar extends View {

    private Context context;
    private Paint arcPaint = new Paint();
    private int centerX;
    private int centerY;
    private Paint centerPaint = new Paint();
    /**
     * Inset from the outer circle by arcWidth, so the stroke, which straddles the rectangle's
     * edge, stays inside the disc.
     */
    private RectF arcRect;
    private int radius;
    /**
     * Degrees of ring still drawn: 360 at the start and 0 when the countdown ends.
     */
    private float sweepAngle;
    private int arcWidth;
    /**
     * Milliseconds. It stays 5000 until setTimeAnimator changes it.
     */
    private long animationDuration;
    private ValueAnimator animator;
    private Paint textPaint = new Paint();
    private OnCountdownFinishListener countdownListener;

    public SplashCircleSeekBar(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public SplashCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the current laid-out size rather than the measure specs.
        int height = getHeight();
        int width = getWidth();
        centerY = height / 2;
        centerX = width / 2;
        radius = Math.min(width, height) / 2;
        // Ring thickness is a sixth of the radius. A 96 px square gives a radius of 48 and an 8 px
        // stroke, and the ring rectangle spans 8 to 88 on each axis.
        arcWidth = radius * 1 / 6;
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        arcRect = new RectF();
        int top = centerY - radius + arcWidth;
        int left = centerX - radius + arcWidth;
        int bottom = centerY + radius - arcWidth;
        int right = centerX + radius - arcWidth;
        arcRect.set(left, top, right, bottom);
    }

    private void initPaints() {
        // 进度圆环
        arcPaint.setColor(Color.parseColor("#FFFFFFFF"));
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        // 中心圆形
        centerPaint.setColor(Color.parseColor("#8e000000"));
        centerPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        // 文字提示
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FFFFFFFF"));
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(DisplayUtil.dpToPx(context));
        // Default length of 5 s, used when setTimeAnimator is never called.
        animationDuration = 5000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in order: disc, then the ring on top of it starting at -90 degrees (twelve
        // o'clock), then the text.
        super.onDraw(canvas);
        // 画中心圆形
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        // 画弓形圆环
        canvas.drawArc(arcRect, -90, sweepAngle, false, arcPaint);
        // 画文字提示
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // The baseline centers the text box vertically. With a height of 96, top of -28 and bottom
        // of 8: (96 - 8 - 28) / 2 + 28 = 58.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics
                .top;
        canvas.drawText("Skip", getMeasuredWidth() / 2, baseline, textPaint);
    }

    /**
     * 开启动画
     */
    public final void startAnimation() {
        // Counting down from 360 to 0 makes the ring empty linearly, so it is a half circle
        // halfway through.
        animator = ValueAnimator.ofFloat(360f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                // postInvalidate schedules a redraw and may be called from any thread.
                postInvalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(animationDuration);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the animator ends, including when cancelAnimation ends it early.
                if (countdownListener != null) {
                    countdownListener.onCountdownFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 取消动画
     */
    public final void cancelAnimation() {
        if (animator != null) {
            // end() jumps to the final value 0 and reports onAnimationEnd, so the finish listener
            // still runs. Removing the update listeners stops later redraw callbacks.
            animator.end();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * 设置收缩条宽度
     *
     * @param stroke 宽度（像素数）
     */
    public void setArcWidth(int stroke) {
        arcWidth = stroke;
    }

    /**
     * 设置动画时长（秒）
     */
    public void setTimeAnimator(long timeSecond) {
        // Seconds to milliseconds, read by the next startAnimation: 3 gives 3000.
        animationDuration = timeSecond * 1000;
    }

    /**
     * 设置中心图标背景颜色
     */
    public void setCenterPaintColor(int color) {
        centerPaint.setColor(color);
    }

    /**
     * 设置圆弧背景颜色
     */
    public void setSeekBarPaintColor(int color) {
        arcPaint.setColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * 设置倒计时结束监听
     */
    public void setCircleSeekBarListener(OnCountdownFinishListener listener) {
        // Only the latest listener is kept. It is called when the ring reaches 0.
        countdownListener = listener;
    }

    public interface OnCountdownFinishListener {
        /**
         * 倒计时结束监听
         */
        void onCountdownFinished();
    }
}
