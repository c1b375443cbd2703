/*
 * Circle particle that drifts sideways and downward, shrinks and fades as progress rises. All its
 * randomness comes from one shared Random.
 */
package com.renrenor.tools.booster.model.explosion.particle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public final class CircleParticle extends Particle {
    static Random random;
    Rect bounds;
    float alpha;
    float radius;

    static {
        CircleParticle.random = new Random();
    }

    public CircleParticle(int color, float x, float y, Rect bounds) {
        super(color, x, y);
        this.radius = 16.0f;
        this.alpha = 1.0f;
        this.bounds = bounds;
    }

    @Override
    protected final void render(Canvas canvas, Paint paint) {
        paint.setColor(this.color);
        // The colour's own alpha is scaled by the particle's fade factor.
        paint.setAlpha((int)(Color.alpha(this.color) * this.alpha));
        canvas.drawCircle(this.x, this.y, this.radius, paint);
    }

    @Override
    protected final void update(float progress) {
        // nextInt needs a positive bound, so the bounds must be at least 1 pixel wide and 2 tall.
        // The sideways step is centred on zero.
        this.x += progress * CircleParticle.random.nextInt(this.bounds.width()) * (CircleParticle.random.nextFloat() - 0.5f);
        this.y += progress * CircleParticle.random.nextInt(this.bounds.height() / 2);
        this.radius -= progress * CircleParticle.random.nextInt(2);
        // The fade factor is between 1 and 2 times (1 - progress), reaching 0 at progress 1.
        this.alpha = (1.0f - progress) * (CircleParticle.random.nextFloat() + 1.0f);
    }
}
