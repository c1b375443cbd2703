/*
 * Base particle holding a colour and a position. draw always updates state for the given progress
 * before rendering, so a subclass advances and then paints once per call.
 */
package com.renrenor.tools.booster.model.explosion.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Particle {
    int color;
    float x;
    float y;

    public Particle(int color, float x, float y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public final void draw(Canvas canvas, Paint paint, float progress) {
        update(progress);
        render(canvas, paint);
    }

    protected abstract void update(float p0);

    protected abstract void render(Canvas p0, Paint p1);
}
