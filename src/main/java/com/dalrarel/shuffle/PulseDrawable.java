/*
 * Drawable that pulses in its paint colour: a solid inner disc at 35% of half the smaller side of
 * its bounds, and beneath it a larger disc that grows to full size and fades during each 1000 ms
 * cycle. draw times itself with the uptime clock and keeps invalidating until the drawable is
 * hidden or the cycle count falls below zero, so callers set remainingCycles and cycleStartTime
 * and then show or invalidate it.
 */
package com.dalrarel.shuffle;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class PulseDrawable extends Drawable {
  /**
   * Each finished cycle lowers this by one; animation continues while it is zero or more.
   */
  public int remainingCycles;
  public long cycleStartTime;
  private float minRadiusRatio = 0.35F;
  private long cycleDuration = 1000L;
  private float pulseProgress;
  private int pulseColor = 0xFFFF00FF;
  private int alpha = 255;
  private final Paint paint = new Paint();

  public PulseDrawable(int color) {
    paint.setAntiAlias(true);
    paint.setColor(color);
  }

  @Override public final void setAlpha(int i) {
    alpha = i;
    invalidateSelf();
  }

  @Override public final void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override public final int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override public final boolean setVisible(boolean visible, boolean restart) {
    if (visible) invalidateSelf();
    return super.setVisible(visible, restart);
  }

  @Override public final void draw(Canvas canvas) {
    long now = SystemClock.uptimeMillis();
    long elapsed = now - cycleStartTime;

    // A stale start time, such as the 0 written when animation stops, begins a new cycle at once
    // and uses up one count.
    if (elapsed > cycleDuration) {
      cycleStartTime = now;
      remainingCycles--;
      elapsed = 0;
    }

    pulseProgress = (float) elapsed / cycleDuration;

    Rect bounds = getBounds();
    float w = bounds.right - bounds.left;
    float h = bounds.bottom - bounds.top;

    float cx = bounds.left + (w / 2.0F);
    float cy = bounds.top + (h / 2.0F);
    float drawRadius = Math.min(w, h) / 2.0F;

    // Skipped for the first 5% of a cycle, 50 ms, when it would almost coincide with the inner
    // disc.
    if (pulseProgress > 0.05F) {
      // At progress 0.5 the ratio is 0.35 + 0.65 * 0.5 = 0.675 and the alpha factor 0.8 * 0.5 =
      // 0.4, so 102 with alpha 255.
      float curRadiusRatio = minRadiusRatio + (1.0f - minRadiusRatio) * pulseProgress;
      float curAlphaRatio = 0.8f * (1.0f - pulseProgress);

      paint.setAlpha((int) (curAlphaRatio * alpha));
      canvas.drawCircle(cx, cy, curRadiusRatio * drawRadius, paint);
    }

    // Restored because the outer disc changed the shared paint's alpha.
    paint.setAlpha(alpha);
    canvas.drawCircle(cx, cy, minRadiusRatio * drawRadius, paint);

    boolean keepAnimating = isVisible() && remainingCycles >= 0;
    if (keepAnimating) invalidateSelf();
    else cycleStartTime = 0;
  }
}
