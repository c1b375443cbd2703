/*
 * Draws a full-width translucent track and, once its loop animation has started, a half-width bar
 * that sweeps across it from left to right. beginLoop builds one ValueAnimator that runs from 0 to
 * 1 over 1000 ms, and its update listener writes the shared progress field. onDraw reads progress
 * to place the bar and calls invalidate while animationStarted is set, so frames keep coming. When
 * a run ends without being cancelled, the listener calls beginLoop(10) to start the next sweep.
 * Detaching cancels a running animator and sets resumeOnAttach, which the next attach consumes to
 * restart with no delay.
 */
package com.ui.lib.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ui.lib.R;

public class MaterialProgressBar extends View {

    /**
     * 线段端点实体
     */
    private static final class Point2 {
        /**
         * Coordinates are in view pixels and are overwritten in place by set, so one instance is
         * reused across frames.
         */
        float x;
        float y;

        final void set(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 线段实体
     */
    private static final class Segment {

        private Point2 startPoint = new Point2();
        private Point2 endPoint = new Point2();
        private float offsetX;
        private float offsetY;
        /**
         * Length used by onDraw to size the progress bar; the track's own value is not read after
         * construction.
         */
        float width;

        Segment(float segmentLength) {
            this.width = segmentLength;
        }

        final void setPoints(float startX, float startY, float endX, float endY) {
            startPoint.set(startX, startY);
            endPoint.set(endX, endY);
        }

        final void draw(Canvas canvas, Paint paint) {
            canvas.drawLine(startPoint.x + offsetX, startPoint.y, endPoint.x + offsetY,
                    endPoint.y, paint);
        }
    }

    // 默认背景色
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#80FFFFFF");
    // 进度条默认颜色
    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FFFFFF");

    // 背景色
    private int bgColor = DEFAULT_BG_COLOR;
    // 进度条颜色
    private int progressColor = DEFAULT_PROGRESS_COLOR;
    // 宽高
    private int width;
    private int height;
    // 上下左右边距
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    // 当前进度
    private float progress;
    // 绘制背景段落实体
    private Segment trackSegment;
    // 绘制进度段落实体
    private Segment progressSegment;
    // 画笔
    private Paint progressPaint = new Paint();
    private Paint bgPaint = new Paint();
    // 上下文
    private Context context;
    // 动画
    public ValueAnimator animator;
    // 动画监听器
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // The animator is built with ofFloat, so the animated value is always a Float in the
            // range 0 to 1.
            float tmpProgress = (Float) animation.getAnimatedValue();
            // Only the field is written here; the redraw comes from the invalidate call at the end
            // of onDraw.
            if (progress != tmpProgress) {
                progress = tmpProgress;
            }
        }
    };
    public boolean animationStarted;
    // Set when a detach cancels the running loop, so the next attach starts it again.
    private boolean resumeOnAttach;

    public MaterialProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化布局自定义属性
     * @param context 上下文
     * @param attrs 自定义属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // With a null context no attributes are read, the context field stays null, and both
        // colors keep their defaults.
        if (context != null) {
            this.context = context;
            if (attrs != null) {
                TypedArray typedArray = this.context
                        .obtainStyledAttributes(attrs, R.styleable.material_progress);
                // A color missing from the XML falls back to the default, and recycle must follow
                // the reads.
                bgColor = typedArray.getColor(R.styleable.material_progress_bgColor,
                        DEFAULT_BG_COLOR);
                progressColor = typedArray
                        .getColor(R.styleable.material_progress_progressColor,
                                DEFAULT_PROGRESS_COLOR);
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        // 初始化进度画笔
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        // The stroke is as thick as the view and the lines run along height / 2, so each line
        // fills the full height.
        progressPaint.setStrokeWidth(height);
        progressPaint.setColor(progressColor);
        // 初始化背景画笔
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeWidth(height);
        bgPaint.setColor(bgColor);

        // 初试化背景段落
        if (trackSegment == null) {
            // The track is built once from the first width seen, so later size changes do not
            // reach its end points.
            trackSegment = new Segment(width);
            trackSegment.setPoints(0, height/ 2, width, height / 2);
        }
        trackSegment.draw(canvas, bgPaint);
        if (animationStarted) {
            if (progressSegment == null) {
                // Also fixed on first use: the bar is half the width at that time and keeps that
                // length.
                progressSegment = new Segment(width / 2);
            }
            float openProgressSegmentWidth = progressSegment.width;
            float toalRealWidth = width + openProgressSegmentWidth;
            // The bar travels across width plus its own length so it can enter and leave fully.
            // With width 400 the bar is 200 and the total is 600: progress 0 gives -200..0 (off
            // screen left), 0.5 gives 100..300, and 1 gives 400..600 (off screen right).
            float startX = progress * (toalRealWidth) - openProgressSegmentWidth;
            float endX = (toalRealWidth) * progress;
            progressSegment.setPoints(startX , height / 2,endX, height / 2);
            progressSegment.draw(canvas, progressPaint);
            // Asks for the next frame straight away, so the bar keeps moving for as long as
            // animationStarted stays true.
            invalidate();
        }
    }

    public final void beginLoop(long delayTime) {
        // The animator and its listeners are created only on the first call; later calls only
        // reset the delay and start it again.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(1000);
            animator.addUpdateListener(updateListener);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                // On cancel, Android animators also call onAnimationEnd, so this flag keeps a
                // cancel from restarting the loop.
                private boolean cancelled;
                @Override
                public final void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animationStarted = true;
                    invalidate();
                }
                @Override
                public final void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }
                @Override
                public final void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        // The flag is cleared so that the next natural end restarts the loop
                        // again.
                        cancelled = false;
                        return;
                    }
                    // Each finished sweep starts the next after a 10 ms delay, which makes the
                    // loop endless until it is cancelled.
                    beginLoop(10);
                }
            });
        }
        animator.setStartDelay(delayTime);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            beginLoop(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isStarted is also true during the start delay, so a loop that is waiting to start is
        // cancelled and resumed too.
        if (animator != null && animator.isStarted()) {
            resumeOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
