/*
 * Draws ten snowflake bitmaps falling from the top of the view to its bottom, each one moved by
 * its own ValueAnimator, and calls the listener's shouldUseStatusBar once they have all finished.
 * start sets two flags and invalidates. The next onDraw picks a random scale, alpha and delay for
 * each flake, places the flakes at evenly spaced x positions, and starts their animators. Each
 * later draw paints the flakes whose animators are running and invalidates again, until no
 * animator is still started. The fall itself takes 3500 ms per flake, plus a start delay of up to
 * 1750 ms.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renrenor.tools.booster.R;

import java.util.Random;

/**
 * 降雪动画
 */
public class SnowFallView extends View {

    Bitmap flakeBitmap = null;

    boolean isAnimating = false;
    boolean cancelled = false;

    private static final int MAX_FLAKE_COUNT = 10;

    private float[] flakeScales = new float[MAX_FLAKE_COUNT];
    private long[] flakeDurations = new long[MAX_FLAKE_COUNT];
    private float[] flakeAlphas = new float[MAX_FLAKE_COUNT];
    private long[] flakeDelays = new long[MAX_FLAKE_COUNT];
    private int[] flakeXs = new int[MAX_FLAKE_COUNT];

    private Matrix[] flakeMatrices = new Matrix[MAX_FLAKE_COUNT];
    private Paint[] flakePaints = new Paint[MAX_FLAKE_COUNT];
    private ValueAnimator[] flakeAnimators = new ValueAnimator[MAX_FLAKE_COUNT];

    private Random random = null;

    /**
     * Set by start and cleared by the next onDraw once the flakes have been rebuilt.
     */
    boolean needsInit = false;

    /**
     * May be null; onDraw checks it before the end-of-fall call.
     */
    FallListener callback;

    public SnowFallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        random = new Random();
        flakeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_flake);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        if (needsInit && isAnimating) {
            // The view width is split into MAX_FLAKE_COUNT + 1 slots; a width of 1100 gives slots
            // of 100 px and flakes at x = 0 to 900.
            int dx = w / (MAX_FLAKE_COUNT + 1);
            for (int i = 0; i < MAX_FLAKE_COUNT; i++) {
                // A single random value sets scale, alpha and delay together, so bigger flakes are
                // more opaque and start later; a rate of 0.5 gives scale 0.65, alpha 0.6 and a
                // delay of 875 ms.
                float rate = random.nextFloat();

                flakeScales[i] = 0.3f + 0.7f * rate;
                flakeAlphas[i] = 0.2f + 0.8f * rate;
                flakeDelays[i] = (long) (rate * 1750f);
                flakeDurations[i] = 3500;
                flakeXs[i] = i * dx;

                if (flakeMatrices[i] == null) {
                    flakeMatrices[i] = new Matrix();
                }

                if (flakePaints[i] == null) {
                    flakePaints[i] = new Paint();
                    flakePaints[i].setAlpha((int) (flakeAlphas[i] * 255.0f));
                }

                flakeMatrices[i].reset();
                flakeMatrices[i].setScale(flakeScales[i], flakeScales[i]);

                // reset animator
                flakeAnimators[i] = ValueAnimator.ofInt(0, h);
                flakeAnimators[i].setDuration(flakeDurations[i]);
                flakeAnimators[i].setStartDelay(flakeDelays[i]);
                flakeAnimators[i].start();
            }

            needsInit = false;
        }

        // The loop depends on the init block above, which start triggers, so the animators exist
        // before they are read.
        if (isAnimating) {
            boolean lastOne = false;

            for (int i = 0; i < MAX_FLAKE_COUNT; i++) {
                // isStarted is true during the start delay as well as while running. A flake that
                // is still waiting is not drawn, but it keeps the loop going.
                if (flakeAnimators[i].isStarted()) {
                    if (flakeAnimators[i].isRunning()) {
                        int deltaY = (Integer) flakeAnimators[i].getAnimatedValue();

                        int tx = flakeXs[i];
                        canvas.save();
                        canvas.translate(tx, deltaY);
                        canvas.drawBitmap(flakeBitmap, flakeMatrices[i], flakePaints[i]);
                        canvas.restore();
                    }

                    lastOne = true;
                }
            }

            // When no animator is started any more, animation stops and the listener is notified
            // once; otherwise the view invalidates itself to draw the next frame.
            if (!lastOne) {
                isAnimating = false;

                if (callback != null) {
                    callback.shouldUseStatusBar();
                }
            } else {
                invalidate();
            }

        }
    }

    /**
     * This view calls only shouldUseStatusBar on the listener.
     */
    public static interface FallListener {

        public abstract void shouldUseStatusBar();

        public abstract void createContentLayout();
    }

    public long getAnimationDuration() {
        // This is the fall time of a single flake and does not include the random start delays.
        return 3500L;
    }

    public void setCallback(FallListener callback) {
        this.callback = callback;
    }

    /** Starts the snowfall from a fresh layout of flakes. */
    public void start() {
        // Calling start again rebuilds every flake and replaces its animator on the next draw.
        needsInit = true;
        isAnimating = true;
        invalidate();
    }
}
