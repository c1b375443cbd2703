/*
 * Samples a 10 by 10 grid of snapshot pixels and turns each one into a CircleParticle. The
 * particles are laid out 16 pixels apart from the top-left corner of the bounds.
 */
package com.renrenor.tools.booster.model.explosion.generator;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renrenor.tools.booster.model.explosion.particle.CircleParticle;
import com.renrenor.tools.booster.model.explosion.particle.Particle;

public final class GridGenerator extends PixelGenerator {

    @Override
    public final Particle[][] generate(final Bitmap snapShot, final Rect bounds) {
        final int width = bounds.width();
        final int height = bounds.height();
        // Example: a snapshot 200 pixels wide gives a step of 20, so columns 0, 20 and so on up to
        // 180 are sampled. Under 10 pixels the step is 0 and only column 0 is read.
        final int xSkipFactor = snapShot.getWidth() / 10;
        final int ySkipFactor = snapShot.getHeight() / 10;
        final Particle[][] array = new Particle[10][10];
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                array[y][x] = new CircleParticle(snapShot.getPixel(x * xSkipFactor,
                        y * ySkipFactor),
                        bounds.left + x * 16.0f,
                        bounds.top + y * 16.0f,
                        bounds);
            }
        }
        return array;
    }
}
