/*
 * Strategy that turns a view snapshot and target bounds into a grid of particles.
 */
package com.renrenor.tools.booster.model.explosion.generator;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renrenor.tools.booster.model.explosion.particle.Particle;

public abstract class PixelGenerator {

    public abstract Particle[][] generate(final Bitmap p0, final Rect p1);
}
