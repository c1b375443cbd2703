/*
 * Draws a rocket bitmap over a field of drifting particles, all rotated 45 degrees about the view
 * centre. Particles are rebuilt in onSizeChanged() whenever the size changes. onDraw() advances
 * and paints each one, keeps redrawing while the view's alpha is non-zero, and draws the rocket
 * last, moved by offset. Animators are created on attach and started 500 ms later; when the launch
 * animator ends, every particle drops to a fifth of its speed. Detaching drops the animator set
 * and the scale animator, and the delayed start checks for that.
 */
package org.lormetor.notify.clean.animation.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.CycleInterpolator;

import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.utils.MemorySizeUtils;

public class CleanNotifyBoosterView extends View {

    private Paint bitmapPaint;
    private Bitmap rocketBitmap;
    private Rect rocketBounds = new Rect();

    /**
     * Whether the booster is animating or not.
     */
    public boolean animating;


    private Paint glowPaint;
    private Paint streakPaint;
    private Paint dotPaint;

    /**
     * Starts empty so onDraw() can run before the first onSizeChanged().
     */
    Particle[] particles = new Particle[]{};

    /**
     * The rocket's displacement from the view centre at draw time.
     */
    PointF offset = new PointF();

    ValueAnimator shakeAnimator;
    ValueAnimator scaleAnimator;
    AnimatorSet animatorSet;
    /**
     * Reset when the animators actually start, 500 ms after attach.
     */
    long startTime;

    /**
     * Ring particle size range and speed in pixels, computed once in initPaints().
     */
    private int minRadius;
    private int maxRadius;
    private int baseSize;
    private Paint ringPaint;


    public CleanNotifyBoosterView(Context context) {
        super(context);
        startTime = System.currentTimeMillis();
        initPaints();
    }


    public CleanNotifyBoosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startTime = System.currentTimeMillis();
        initPaints();
    }

    public CleanNotifyBoosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startTime = System.currentTimeMillis();
        initPaints();
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Particles are drawn in the rotated but untranslated frame, so their coordinates start at
        // the top-left corner.
        canvas.rotate(45f, getWidth() / 2, getHeight() / 2);
        for (Particle particle : particles) {
            particle.draw(canvas);
        }
        // Moving the origin to the centre lets rocketBounds, which is centred on zero, place the
        // rocket at the middle plus the shake offset.
        canvas.translate(
                (getWidth() / 2) + offset.x,
                (getHeight() / 2) + offset.y
        );

        canvas.drawBitmap(rocketBitmap, null, rocketBounds, bitmapPaint);
        // Requests another frame while the view is not fully transparent; this keeps particles
        // moving without an animator.
        if (getAlpha() != 0) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {

            // Fifteen particles: indexes 0 to 4 become line rings, and the rest use the paint
            // chosen below.
            particles = new Particle[15];

            ParticleRandom random = new ParticleRandom();
            for (int i = 0; i < particles.length; i++) {
                Paint p;
                int maxSize = 0;
                int maxSpeed = 0;
                // Even indexes get small dots, odd multiples of 3 get large glow particles, and
                // other odd ones get streaks; from index 5 on that gives dots at 6, 8, 10, 12, 14,
                // glow at 9 and streaks at 5, 7, 11, 13.
                if (i % 2 == 0) {
                    p = dotPaint;
                    maxSize = MemorySizeUtils.dpToPx(getContext(), 3.0f);
                    maxSpeed = MemorySizeUtils.dpToPx(getContext(), 1.0f);
                } else if (i % 3 == 0) {
                    p = glowPaint;
                    maxSize = MemorySizeUtils.dpToPx(getContext(), 45f);
                    maxSpeed = MemorySizeUtils.dpToPx(getContext(), 10f);
                } else {
                    p = streakPaint;
                    maxSize = MemorySizeUtils.dpToPx(getContext(), 15f);
                    maxSpeed = MemorySizeUtils.dpToPx(getContext(), 2f);
                }
                // The first five ignore the paint chosen above and become line particles with
                // ringPaint, sizes between 100 and 200 dp and a fixed speed of 20 dp.
                if (i < 5) {
                    Particle.ParticleBuilder builder = new Particle.ParticleBuilder(getContext());
                    builder.random = random;
                    builder.paint = ringPaint;
                    builder.screenWidth = w;
                    builder.screenHeight = h;
                    builder.maxSize = maxRadius;
                    builder.minSize = minRadius;
                    builder.maxSpeed = baseSize;
                    builder.minSpeed = baseSize;
                    builder.useLines = true;
                    particles[i] = builder.build();
                } else {
                    random.nextBoolean();
                    // All three shared paints get the same grey, and every particle of a kind
                    // shares its paint object.
                    p.setColor(0xFF6B727E);
                    Particle.ParticleBuilder builder = new Particle.ParticleBuilder(getContext());
                    builder.random = random;
                    builder.paint = p;
                    builder.screenWidth = w;
                    builder.screenHeight = h;
                    builder.maxSize = maxSize;
                    // Min and max size are equal, so every particle of a kind gets exactly
                    // maxSize. minSpeed keeps the builder's 6 dp default, and nextFloatInRange
                    // orders the bounds, so a dot's speed falls between 1 and 6 dp.
                    builder.minSize = maxSize;
                    builder.maxSpeed = maxSpeed;
                    particles[i] = builder.build();
                }
            }


        }
    }

    private void initPaints() {
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        streakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


        minRadius = MemorySizeUtils.dpToPx(getContext(), 100f);
        maxRadius = MemorySizeUtils.dpToPx(getContext(), 200f);
        baseSize = MemorySizeUtils.dpToPx(getContext(), 20f);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(0xFFFFFFFF);
        // 255 * 0.2 truncates to an alpha of 51.
        ringPaint.setAlpha((int) (255 * .2f));
        ringPaint.setStrokeWidth(MemorySizeUtils.dpToPx(getContext(), 2f));


        rocketBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notify_clean_rocket);
        bitmapPaint = new Paint();

        // The rocket box spans a third of 128 dp either side horizontally and half vertically,
        // centred on zero; for a 128 px size that is -42..42 by -64..64.
        int rocketSize = MemorySizeUtils.dpToPx(getContext(), 128f);
        int halfRocketX = rocketSize / 3;
        // 旁边留白
        int halfRocketY = rocketSize / 2;
        rocketBounds.set(-halfRocketX, -halfRocketY, halfRocketX, halfRocketY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Repeating shake.
        int shakeSize = MemorySizeUtils.dpToPx(getContext(), 13);
        // CycleInterpolator(1) makes each 400 ms pass swing out to shakeSize, back through the
        // negative side and home again, repeating forever.
        shakeAnimator = ValueAnimator.ofInt(0, shakeSize);
        shakeAnimator.setInterpolator(new CycleInterpolator(1));
        shakeAnimator.setDuration(400);
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimator.addUpdateListener(new ShakeUpdateListener(this));
        shakeAnimator.addListener(new ShakeListener(this));

        // One-shot launch animation; particles slow down when it ends.
        scaleAnimator = ValueAnimator.ofFloat(0, 1);
        // AnticipateInterpolator dips below 0 before rising to 1 over the 900 ms.
        scaleAnimator.setInterpolator(new AnticipateInterpolator());
        scaleAnimator.setDuration(900);
        scaleAnimator.addUpdateListener(new ScaleListener(this));
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for (Particle particle : particles) {
                    // Multiplies in place, so each end of the launch animation cuts the current
                    // speed to 20 percent.
                    particle.speed *= 0.2f;
                }
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(shakeAnimator, scaleAnimator);

        // The animators start 500 ms after attach.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                // A detach within the 500 ms has already dropped the set.
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }
        }, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放资源
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        animatorSet.end();
        // Nulling the set lets the pending delayed start see the detach and skip.
        animatorSet = null;

        scaleAnimator.removeAllListeners();
        scaleAnimator.cancel();
        scaleAnimator.end();
        scaleAnimator = null;
    }
}
