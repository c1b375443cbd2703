/*
 * Drives one explosion as a 0-to-1 float animation. The particles are generated once, at
 * construction, from a snapshot and bounds. The host view reads the particles, paint and animated
 * value on every draw.
 */
package com.renrenor.tools.booster.model.explosion;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.renrenor.tools.booster.model.explosion.generator.PixelGenerator;
import com.renrenor.tools.booster.model.explosion.particle.Particle;

public final class ExplosionAnimator extends ValueAnimator {

    private PixelGenerator generator;
    Particle[][] particles;
    View view;
    Paint paint;

    public ExplosionAnimator(View view, Bitmap snapshot, Rect bounds, PixelGenerator generator,
            int duration) {
        // A negative duration, such as the -1 passed by ExplosionView's click listener, becomes
        // 2000 ms, while zero is kept as it is.
        if (duration < 0) {
            duration = 2000;
        }
        this.generator = generator;
        this.paint = new Paint();
        this.view = view;
        setFloatValues(0.0f, 1.0f);
        setDuration(duration);
        this.particles = this.generator.generate(snapshot, bounds);
    }

    @Override
    public final void start() {
        super.start();
        // Invalidating here starts the host's onDraw loop, which from then on keeps requesting
        // frames itself.
        this.view.invalidate();
    }
}
