/*
 * Turns a snapshot of a view into 225 coloured particles and animates a value from 0 to 1.4, which
 * ExplosionField reads in onDraw to move, grow and fade them. The constructor samples one colour
 * per particle from an inner grid of the bitmap. It also gives each particle a random size, arc
 * height, horizontal speed, start point and timing window. The particles, paint and target view
 * are package-visible because the field's draw pass reads and updates them.
 */
package com.renrenor.tools.booster.model.explose;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.renrenor.tools.booster.model.explosion.ViewUtils;

import java.util.Random;

public final class ExplosionAnimator extends ValueAnimator {
    /**
     * Public and mutable. A new value applies only to animators built afterwards, since each
     * constructor passes the current value to setDuration.
     */
    public static long DEFAULT_DURATION = 1024;
    final static float PARTICLE_RADIUS = ViewUtils.dpToPx(2);
    private final static float MIN_PARTICLE_RADIUS = ViewUtils.dpToPx(1);
    Particle[] particles;
    View view;
    Paint paint = new Paint();
    private Rect bounds;
    private final static Interpolator INTERPOLATOR = new AccelerateInterpolator(0.6f);
    private static final float PARTICLE_MIN_SIZE = ViewUtils.dpToPx(5);
    private static final float SPREAD_RADIUS = ViewUtils.dpToPx(20);


    private final static int COLUMN = 17,ROW = 17;
    public ExplosionAnimator(View view, Bitmap bitmap, Rect bounds) {
        this.bounds = new Rect(bounds);
        // Splitting the bitmap into 17 by 17 cells and skipping the outer grid lines leaves 15 by
        // 15 sample points, 225 particles.
        this.particles = new Particle[(ROW-2)*(COLUMN-2)]; //交叠占用1个像素点，所以并不是全部的像素点
        Random random = new Random(System.currentTimeMillis());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // With a 170 px wide bitmap, xOff is 10, so columns 0 to 14 sample x = 10, 20 … 150. A
        // bitmap narrower than 17 px gives xOff 0, and every column samples x = 0.
        int xOff = width / COLUMN;
        int yOff = height / ROW;
        for (int row = 0; row < ROW - 2; row++) {
            for (int col = 0; col < COLUMN - 2; col++) {
                // row * (ROW-2) + col fills the array row by row; it matches row * (COLUMN-2) +
                // col because both dimensions are 17.
                particles[row * (ROW-2) + col] = getParticle(bitmap.getPixel((col + 1) * xOff, (row + 1) * yOff), random);
            }
        }
        this.view = view;
        // ExplosionField divides the animated value by 1.4 to recover progress from 0 to 1.
        setFloatValues(0, 1.4f);
        setInterpolator(INTERPOLATOR);
        setDuration(DEFAULT_DURATION);
    }

    private Particle getParticle(int color, Random random) {
        Particle particle = new Particle();
        particle.color = color;
        particle.radius = PARTICLE_RADIUS;
        // One particle in five gets a maximum radius between 2 dp and 5 dp and grows. The rest get
        // one between 1 dp and 2 dp and shrink.
        if (random.nextFloat() < .2f) {
            particle.maxRadius = PARTICLE_RADIUS+(PARTICLE_MIN_SIZE-PARTICLE_RADIUS)*random.nextFloat();
        } else {
            particle.maxRadius = MIN_PARTICLE_RADIUS+(PARTICLE_RADIUS-MIN_PARTICLE_RADIUS)*random.nextFloat();
        }
        float scale = random.nextFloat();

        // Arc height is 20% to 38% of the view's height, raised by up to a further 20% unless
        // scale fell below 0.2.
        particle.peakHeight = bounds.height() * (0.2f + 0.18f * random.nextFloat());
        particle.peakHeight = scale < .2f ? particle.peakHeight : particle.peakHeight + particle.peakHeight * .2f * random.nextFloat();
        // Horizontal reach spans -0.9 to 0.9 view heights. The same scale then keeps it whole,
        // cuts it to 60% or cuts it to 30%.
        particle.speedX = bounds.height() * (random.nextFloat() - .5f) * 1.8f;
        particle.speedX = scale < .2f ? particle.speedX : (scale < .8f ? particle.speedX * .6f : particle.speedX * .3f);
        // Once ExplosionField sets distance = speedX·t, these two give y = startY -
        // 4·peakHeight·t·(1 - t). The particle rises peakHeight above startY at t = 0.5 and is
        // back at startY at t = 1. At t = 1.4 it sits 2.24 peakHeights below its start.
        particle.gravityLinear = 4.0f * particle.peakHeight / particle.speedX;
        particle.gravityQuadratic = -particle.gravityLinear / particle.speedX;

        // Particles start within a 20 dp square centred on the view, not at the pixel their colour
        // came from.
        particle.x = particle.startX = bounds.centerX() + SPREAD_RADIUS * (random.nextFloat() - .5f);
        particle.y = particle.startY = bounds.centerY() + SPREAD_RADIUS * (random.nextFloat() - .5f);

        // A particle is visible only while progress lies between delayStart (up to 0.14) and 1 -
        // delayEnd (down to 0.6).
        particle.delayStart = 0.14f*random.nextFloat();
        particle.delayEnd = 0.4f*random.nextFloat();

        particle.alpha = 1f;
        return particle;
    }

    @Override
    public void start() {
        // Invalidating the bounds triggers the first onDraw, which keeps invalidating the view for
        // every later frame.
        super.start();
        view.invalidate(bounds);
    }

    final class Particle {
        float alpha;
        int color;
        float x;
        float y;
        float radius;
        float startY;
        float startX;
        float maxRadius;
        float peakHeight;
        float gravityLinear;
        float gravityQuadratic;
        float speedX;
        float delayStart,delayEnd;
    }

}
