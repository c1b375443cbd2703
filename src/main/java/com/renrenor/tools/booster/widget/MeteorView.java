/*
 * Draws an endless starfield behind its children: five line meteors and five round particles drift
 * down and left each frame. When they go off screen they start over from the top right corner, the
 * top edge or the right edge. The first frame with a known size creates them, and every onDraw
 * ends with invalidate, so frames follow one another continuously.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 流星动画. 动画会从3个位置出发. 1, 右上角. 2, 顶边随机(除去左1/5). 3, 右边随机(除去下1/5)
 */
public class MeteorView extends RelativeLayout
{

    private int viewWidth, viewHeight;
    private Path path;
    private Paint linePaint, dotPaint;
    private static final int LINE_COLOR = Color.parseColor("#23ffffff");
    private static final int DOT_COLOR = Color.parseColor("#22ffffff");

    /**
     * Particle size unit in pixels, from 30 dp; radii and speeds are scaled from it.
     */
    private int particleSize;

    private Random random;

    /**
     * The reset methods reuse meteors and particles in place instead of replacing them.
     */
    private List<Meteor> meteors = new ArrayList<Meteor>();

    private List<Particle> particles = new ArrayList<Particle>();

    public MeteorView(Context context)
    {
        super(context);
        init(context);
    }

    public MeteorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MeteorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Setting a background also makes this layout run onDraw, which a ViewGroup skips by
        // default.
        setBackgroundColor(context.getResources().getColor(R.color.color_boost_anim_bg));
        particleSize = ViewUtils.dpToPx(context, 30.0F);
        random = new Random();
        path = new Path();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(3);


        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(DOT_COLOR);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Type picks the start point. Type 0 is the top right corner. Type 1 is the top edge, with x
     * from a fifth of the width to the right side. Type 2 is the right edge, with y above the
     * bottom fifth. nextInt needs a positive view size here.
     */
    private Meteor resetMeteor(Meteor meteor, int type) {
        if (meteor == null) {
            meteor = new Meteor(type);
            meteor.head = new Point2();
            meteor.tail = new Point2();
        }

        meteor.type = type;
        switch (meteor.type) {
            case 0:
                meteor.head.set(viewWidth, 0);
                break;
            case 1:
                meteor.head.set(viewWidth / 5 + random.nextInt(viewWidth - viewWidth / 5), 0);
                break;
            case 2:
                meteor.head.set(viewWidth, random.nextInt(viewHeight - viewHeight / 5));
                break;
        }
        // The tail sits 50 to 249 px below and to the left of the head, on the same 45 degree line
        // the meteor moves along.
        int distance = random.nextInt(200) + 50;
        meteor.tail.set(meteor.head.x - distance, distance + meteor.head.y);
        return meteor;
    }

    private Particle resetParticle(Particle particle, int type) {
        if (particle == null) {
            particle = new Particle(type);
        }
        particle.type = type;
        switch (particle.type) {
            case 0:
                particle.x = viewWidth;
                particle.y = 0;
                break;
            case 1:
                particle.x = random.nextInt(viewWidth);
                particle.y = 0;
                break;
            case 2:
                particle.x = viewWidth;
                particle.y = random.nextInt(viewHeight);
                break;
        }

        // Example with particleSize 90 px: the radius is 11 to 100, and radius 45 with a random 6
        // gives a speed of (int)(0.5 * 6 + 2) = 5 px per frame.
        particle.radius = particleSize / 8 + random.nextInt(particleSize);
        particle.speed = (int) (((float) particle.radius / (float) particleSize) * random.nextInt(10) + 2);
        return particle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is read on draw because it is unknown in init; while either side is still 0,
        // nothing is drawn and the next frame tries again.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (viewWidth > 0 && viewHeight > 0) {
                meteors.add(resetMeteor(null, 0));
                meteors.add(resetMeteor(null, 1));
                meteors.add(resetMeteor(null, 1));
                meteors.add(resetMeteor(null, 2));
                meteors.add(resetMeteor(null, 2));

                particles.add(resetParticle(null, 0));
                particles.add(resetParticle(null, 1));
                particles.add(resetParticle(null, 1));
                particles.add(resetParticle(null, 2));
                particles.add(resetParticle(null, 2));
            }
        } else {
            // One path collects the meteor segments of this frame; it is cleared only once per
            // frame.
            path.reset();
            for (Meteor meteor : meteors) {
                // A meteor restarts only when its head is both past the left edge and below the
                // bottom.
                if (meteor.head.x <= 0 && meteor.head.y > viewHeight) {
                    resetMeteor(meteor, meteor.type);
                }

                Point2 head = meteor.head;
                Point2 tail = meteor.tail;
                if (head != null) {
                    path.moveTo(head.x, head.y);
                }
                if (tail != null) {
                    path.lineTo(tail.x, tail.y);
                    canvas.drawPath(path, linePaint);
                    // Meteors move 30 px left and 30 px down each frame.
                    head.x -= 30;
                    tail.x -= 30;
                    head.y += 30;
                    tail.y += 30;
                }
            }

            for (Particle particle : particles) {
                // Particles restart only once they are a whole view width past the left edge,
                // while drawing stops as soon as they leave it, which leaves a pause before they
                // reappear.
                if (particle.x + viewWidth < 0) {
                    resetParticle(particle, particle.type);
                }

                if (particle.x + particle.radius >= 0) {
                    canvas.drawCircle(particle.x, particle.y, particle.radius, dotPaint);
                }
                particle.x -= particle.speed;
                particle.y += particle.speed;
            }
        }

        // Schedules the next frame every time, so the animation runs as long as the view keeps
        // drawing.
        invalidate();
    }

    private final class Point2 {
        public int x;
        public int y;

        public final void set(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    private final class Meteor {
        public int type;
        public Point2 head;
        public Point2 tail;

        public Meteor(int type) {
            this.type = type;
        }
    }

    private final class Particle {
        public int type;
        public int x, y;
        public int radius;
        public int speed;

        public Particle(int type) {
            this.type = type;
        }
    }
}
