/*
 * A particle variant drawn as a vertical line of length size instead of a circle, using the same
 * motion update as Particle.
 */
package org.lormetor.notify.clean.animation.boost;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

final class LineParticle extends Particle {

    LineParticle(
            int screenWidth,
            int screenHeight,
            ParticleRandom random,
            Point position,
            float angle,
            float speed,
            float size,
            Paint paint) {
        super(
                screenWidth,
                screenHeight,
                random,
                position,
                angle,
                speed,
                size,
                paint
        );
    }


    @Override
    public void draw(Canvas canvas) {
        // The position is advanced before drawing, so each frame draws the new spot; the line runs
        // down from it by size pixels, which the view's 45 degree rotation turns diagonal.
        update();

        canvas.drawLine(
                position.x,
                position.y,
                position.x,
                position.y + size,
                paint

        );
    }
}
