package com.ui.widget.accessories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.selritec.cache.R;

/**
 * View to display a mask over itself, which animates on and off.
 */
public class MaskProgressView extends ImageView {
    /**
     * This interpolator emulates {@link DecelerateInterpolator} for a known starting time.
     */
    public static final class DecelerateProgressInterpolator extends DecelerateInterpolator {
        /**
         * Duration of animation.
         */
        public float durationMs = 0;
        /**
         * Start time, in {@link SystemClock#elapsedRealtime()} units.
         */
        public long startTime = 0;

        /**
         * @return current progress, in range [0..1].
         */
        public final float getProgress() {
            // not started
            if (startTime == 0) {
                return 1.0f;
            }

            long now = SystemClock.elapsedRealtime();

            // completed
            if (startTime + durationMs <= now) {
                // This also covers a zero duration, so the division below never divides by zero.
                return 1.0f;
            }

            // evaluate
            float progress = now - startTime;

            // The elapsed fraction goes through the decelerate curve: 22500 ms into a 45000 ms run
            // gives 0.5, which becomes 0.75 with the default factor.
            return getInterpolation(progress / durationMs);
        }
    }

    /**
     * This interpolator emulates {@link LinearInterpolator} for a known staring time and does not exceed 1.0f.
     */
    public static final class LinearProgressInterpolator extends LinearInterpolator {
        /**
         * Fraction the progress starts from.
         */
        public float startFraction = 0;
        /**
         * Duration of animation.
         */
        public float durationMs = 1200.f;
        /**
         * Start time, in {@link SystemClock#elapsedRealtime()} units.
         */
        public long startTime = 0;

        /**
         * @return current progress, in range [0..1].
         */
        public final float getProgress() {
            // not started
            if (startTime == 0) {
                return 1;
            }

            long now = SystemClock.elapsedRealtime();

            // completed
            if (startTime + durationMs <= now) {
                return 1.0f;
            }

            // evaluate
            float progress = now - startTime;
            progress /= durationMs;

            // Map progress into [startFraction..1]
            progress *= (1.0f - startFraction);
            // The elapsed fraction is mapped into [startFraction..1]: with startFraction 0.25 and
            // half the time gone, 0.5 * 0.75 + 0.25 = 0.625.
            progress += startFraction;
            return getInterpolation(progress);
        }
    }

    /**
     * Interpolator with deceleration.
     */
    public DecelerateProgressInterpolator decelerator = null;
    /**
     * Simple linear interpolator.
     */
    public LinearProgressInterpolator linearInterpolator = null;
    /**
     * If true, use {@link #linearInterpolator}, {@link #decelerator} otherwise.
     */
    public boolean useLinear = false;
    private Context context = null;
    /**
     * Animating.
     */
    public boolean animating = false;
    /**
     * Controls animation end.
     */
    public boolean finishing = false;

    /**
     * Clip area of the mask.
     */
    Rect clipRect = new Rect();

    /**
     * Transparent clear color
     */
    private int clearColor = 0;
    /**
     * Masking color
     */
    private int maskColor = 0;

    /**
     * Construtor
     */
    public MaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    /**
     * Construtor
     */
    public MaskProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initialize view elements.
     */
    private void initViews() {
        if (context == null) {
            context = this.getContext();
        }
        if (clearColor == 0) {
            clearColor = context.getResources().getColor(R.color.transparent);
        }
        if (maskColor == 0) {
            maskColor = context.getResources().getColor(R.color.white_mask);
        }
        // The decelerating mask starts timing at construction, so it is already partway along when
        // animating is first set.
        decelerator = new DecelerateProgressInterpolator();
        decelerator.durationMs = 45000;
        decelerator.startTime = SystemClock.elapsedRealtime();
        linearInterpolator = new LinearProgressInterpolator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(clearColor);
        if (animating) {
            float progress = useLinear ? linearInterpolator.getProgress() : decelerator.getProgress();
            int w = getWidth();
            int h = getHeight();
            // The mask width is progress times view width: 0.5 on a 400 px view covers the left
            // 200 px.
            int r = (int) (w * progress);
            clipRect.left = 0;
            clipRect.right = clipRect.left + r;
            clipRect.top = 0;
            clipRect.bottom = clipRect.top + h;
            canvas.clipRect(clipRect);
            canvas.drawColor(maskColor);

            // Redrawing continues until progress reaches 1. At full width it stops unless
            // finishing is set; then one more redraw runs with animating off, so the mask is no
            // longer drawn.
            if (progress < 1.0f) {
                invalidate();
            } else {
                if (finishing) {
                    // A zero startTime makes the decelerator report 1 until startTime is set
                    // again.
                    decelerator.startTime = 0;
                    animating = false;
                    finishing = false;
                    useLinear = false;
                    invalidate();
                }
            }
        }
    }
}
