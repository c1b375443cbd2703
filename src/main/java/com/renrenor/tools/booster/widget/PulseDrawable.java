/*
 * Draws a pulse: a fixed centre disc at full alpha, plus a ring that grows from the disc to the
 * edge of the smaller bound and fades out over each durationMs period. draw computes the progress
 * from uptime and keeps invalidating itself while the drawable is visible and cycleCount is at
 * least zero. Each new cycle lowers cycleCount by one.
 */
package com.renrenor.tools.booster.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 水波纹Pulse效果.
 */
public final class PulseDrawable extends Drawable {
    private int alpha;
    private final Paint paint;
    /**
     * Counts the cycles still to run. Starting at zero, the first draw already takes it to -1, so
     * it must be raised for the pulse to keep going.
     */
    int cycleCount;
    private int color = 0xFFFF00FF;
    /**
     * Holds the start time of the current cycle, not of the last frame; zero makes the next draw
     * begin a new cycle.
     */
    long lastFrameTime;
    private float progress;
    private long durationMs = 1000;
    private float minRadiusRatio = 0.25f;

    public PulseDrawable(final int color) {
        this.alpha = 255;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(color);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAlpha(final int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setColorFilter(final ColorFilter cf) {
        this.paint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setVisible(final boolean visible, final boolean restart) {
        if (visible) {
            // Requests a redraw when shown, so a pulse that had stopped invalidating resumes.
            invalidateSelf();
        }
        return super.setVisible(visible, restart);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(final Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        long millisSinceLastDraw = now - lastFrameTime;
        if (millisSinceLastDraw > durationMs) {
            // Start a new pulse cycle.
            lastFrameTime = now;
            millisSinceLastDraw = 0;

            cycleCount--;
        }
        // Example: 500 ms into a cycle gives progress 0.5, a ring at 0.25 + 0.75 * 0.5 = 0.625 of
        // maxRadius, and ring alpha 0.4 * 255 = 102.
        this.progress = millisSinceLastDraw / (float) durationMs;

        Rect bounds = getBounds();
        float cx = bounds.left + (bounds.right - bounds.left) / 2.f;
        float cy = bounds.top + (bounds.bottom - bounds.top) / 2.f;
        float width = (bounds.right - bounds.left);
        float height = (bounds.bottom - bounds.top);
        // For 200 x 100 bounds maxRadius is 50, so the centre disc has radius 12.5 and the ring
        // ends at radius 50.
        float maxRadius = Math.min(width, height) / 2.0f;

        // Skips the ring for the first 5% of a cycle, which is 50 ms with the default duration.
        if (this.progress > 0.05f) {
            // Draw the ripple around the central circle
            final float radius = minRadiusRatio + (1 - minRadiusRatio) * progress;
            // Fade the ripple from 80% alpha to transparent as it grows.
            final float newAlpha = (1 - progress) * .8f;

            this.paint.setAlpha((int) (newAlpha * alpha));
            canvas.drawCircle(cx, cy, maxRadius * radius, this.paint);
        }


        this.paint.setAlpha(this.alpha);
        canvas.drawCircle(width / 2.0f + bounds.left, bounds.top
            + height / 2.0f, minRadiusRatio * maxRadius, this.paint);

        if (isVisible() && cycleCount >= 0) {
            invalidateSelf();
        } else {
            // Resets the cycle start so that drawing resumed later, for example after
            // setVisible(true), begins with a fresh cycle.
            lastFrameTime = 0;
        }
    }
}
