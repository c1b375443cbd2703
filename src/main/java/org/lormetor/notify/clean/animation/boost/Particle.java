/*
 * Models one moving particle and a builder that gives it a random start position, heading, speed
 * and size within configured ranges. Each draw() calls update(), which moves the particle along y
 * only and jitters its angle. When it leaves the precomputed bounds, update() respawns it at a
 * random x just above the top. The builder reads screen size and size and speed ranges from the
 * display in its constructor, callers may override them, and build() fills remaining gaps before
 * choosing Particle or LineParticle.
 */
package org.lormetor.notify.clean.animation.boost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.lormetor.notify.clean.utils.MemorySizeUtils;

public class Particle {

    private final int width;

    private final ParticleRandom random;

    protected final Point position;


    /**
     * Package-visible so the view can scale it when the launch animation ends.
     */
    float speed;

    private float angle;

    protected final float size;

    protected final Paint paint;

    private final double rightLimit;
    private final double bottomLimit;

    private final double topLimit;
    private final double leftLimit;


    protected Particle(
            int screenWidth,
            int screenHeight,
            ParticleRandom random,
            Point position,
            float angle,
            float speed,
            float size,
            Paint paint) {
        this.width = screenWidth;
        this.random = random;

        this.position = position;
        this.speed = speed;
        this.size = size;
        this.paint = paint;
        this.angle = angle;

        rightLimit = width + this.size / 2.0F;
        // The bottom bound is divided by sin 45°: a 1280 px height gives about 1810 px, plus half
        // the size.
        bottomLimit = screenHeight / (Math.sin(Math.toRadians(45))) + this.size / 2.0F;
        // Top and left bounds sit half a particle beyond zero, e.g. -10 for a size of 20.
        topLimit = -this.size / 2.0F;
        leftLimit = topLimit;
    }

    public void draw(Canvas canvas){
        update();

        canvas.drawCircle(
                position.x,
                position.y,
                size,
                paint);
    }

    protected final void update() {
        double x = position.x;
        double y = position.y;
        // Only y changes: with an angle near PI/2 the sine is about 1, so a particle moves down by
        // roughly speed pixels per frame and x stays fixed.
        y += (speed * Math.sin(angle));
        // nextFloatInRange(-25, 25) / 1000 nudges the angle by up to 0.025 radians either way per
        // frame.
        angle += random.nextFloatInRange(-25, 25) / 1000;

        // Positions are stored as whole pixels; the fractional part of each step is dropped.
        position.set((int) x, (int) y);

        // Outside the bounds on any side: respawn at a random x, half a size above the top, with a
        // fresh angle within 0.05 radians of PI/2.
        if (!(position.x > leftLimit) || !(position.x < rightLimit) || !(position.y > topLimit) || !(position.y < bottomLimit)) {
            position.x = random.nextInt(width);
            position.y = (int) (-size / 2.0F);
            angle = ((float) Math.PI / 2) + (0.1F * ((float) (random.nextFloat() * 25) / 25)) - 0.05F;
        }
    }


    public static final class ParticleBuilder {

        int maxSize;
        int minSize;
        int maxSpeed;
        int minSpeed;
        int screenHeight;

        int screenWidth;

        boolean useLines;

        ParticleRandom random;

        Paint paint;

        public ParticleBuilder(Context context) {
            // screenWidth is always 0 in a newly created builder, so display metrics are always
            // read here.
            if (this.screenWidth == 0) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenWidth = dm.widthPixels;
                Display display2 = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                DisplayMetrics dm2 = new DisplayMetrics();
                display2.getMetrics(dm2);
                screenHeight = dm2.heightPixels;
                maxSize = MemorySizeUtils.dpToPx(context, 33.0F);
                minSize = MemorySizeUtils.dpToPx(context, 3.0F);
                maxSpeed = MemorySizeUtils.dpToPx(context, 8.0F);
                minSpeed = MemorySizeUtils.dpToPx(context, 6.0F);
                // Fallbacks of 640 by 360 dp apply if the display reports a non-positive size.
                if (this.screenHeight <= 0) {
                    this.screenHeight = MemorySizeUtils.dpToPx(context, 640.0F);
                }

                if (this.screenWidth <= 0) {
                    this.screenWidth = MemorySizeUtils.dpToPx(context, 360.0F);
                }
            }
        }

        public final Particle build() {
            if (random == null) {
                random = new ParticleRandom();
            }

            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            // Pixel defaults of 1280 by 720 cover callers that set a non-positive size.
            if (screenHeight <= 0) {
                screenHeight = 1280;
            }
            if (screenWidth <= 0) {
                screenWidth = 720;
            }
            // The start point is anywhere on the screen, so particles are spread over it from the
            // first frame.
            Point position = new Point(
                    random.nextInt(screenWidth),
                    random.nextInt(screenHeight)
            );
            int angleDegrees = 25;
            // The two 25s cancel, leaving PI/2 plus a value in [-0.05, 0.05) radians.
            float angle = ((float) Math.PI / 2) + (0.1F * ((float) (angleDegrees * random.nextFloat()) / (float) angleDegrees)) - 0.05F;
            float speed = this.random.nextFloatInRange(
                    (float) this.minSpeed,
                    (float) this.maxSpeed
            );
            float size = this.random.nextFloatInRange(
                    (float) this.minSize,
                    (float) this.maxSize
            );

            return (Particle) (useLines ?
                    new LineParticle(
                            this.screenWidth,
                            this.screenHeight,
                            this.random, position,
                            angle, speed,
                            size, this.paint
                    ) :
                    new Particle(
                            this.screenWidth,
                            this.screenHeight,
                            this.random,
                            position,
                            angle, speed,
                            size, this.paint
                    )
            );
        }
    }
}
