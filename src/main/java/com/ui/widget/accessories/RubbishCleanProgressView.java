/*
 * Runs a cleaning animation inside a RelativeLayout: a lid view (cab) swings open, particles fly
 * from the top and sides into a bin view, then the lid closes and a listener is told. dispatchDraw
 * drives everything on each frame. It runs any queued lid animation and any requested two-stage
 * flip of the whole layout, computes start and end regions once from the current size, spawns and
 * draws particles, and invalidates again while spawning. Callers and the draw pass set flags such
 * as cabAnimPending, flyRequested and stopRequested, and the next frame consumes them. Bitmaps are
 * decoded on attach or draw and recycled on detach.
 */
package com.ui.widget.accessories;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selritec.cache.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RubbishCleanProgressView extends RelativeLayout {
    /**
     * junkBitmaps is indexed in step with this array, and dispatchDraw reads element 0 for sizing,
     * so the array must not be empty.
     */
    private static final int[] JUNK_ICONS = new int[]{
            R.drawable.junk_1,
            R.drawable.junk_2,
            R.drawable.junk_3,
            R.drawable.junk_4,
            R.drawable.junk_5,
            R.drawable.junk_6,
    };

    private Context context = null;
    ImageView cabView = null;
    ImageView binView = null;
    public ImageView junkOkView = null;
    View rootView = null;

    /**
     * Circle particle paint.
     */
    private Paint cabPaint = null;
    /**
     * Bitmap particle paint.
     */
    private Paint particlePaint = null;

    /**
     * True if initialized previously.
     */
    private boolean initialized = false;
    /**
     * Appearance bitmaps.
     */
    private Bitmap[] junkBitmaps = new Bitmap[JUNK_ICONS.length];
    /**
     * True if cab is open.
     */
    public boolean cabOpen = false;
    /**
     * True if cab animation is pending.
     */
    private boolean cabAnimPending = false;
    /**
     * Random number generator.
     */
    private Random random = new Random();
    /**
     * Last time of circle particle spawn, or -1.
     */
    private long lastLargeSpawn = -1;
    /**
     * Last time of bitmap particle spawn, or -1.
     */
    private long lastSmallSpawn = -1;
    /**
     * True to start spawning.
     */
    public boolean spawning = false;
    /**
     * True to close cab once {@link #spawning} is off and no particles remain.
     */
    private boolean stopRequested = false;

    /**
     * Duration of cab animation.
     */
    private long cabAnimDuration = 1000;

    /**
     * Notified when the cab has closed.
     */
    public interface CleanFinishedListener {
        void onCleanFinished();
    }

    /**
     * Cleaning Listener
     */
    public CleanFinishedListener cleanListener = null;
    /**
     * Animation Control
     */
    public boolean flyAnimRunning = false;
    /**
     * Callers set this to ask for the flip; the next dispatchDraw clears it and sets
     * flyAnimRunning.
     */
    public boolean flyRequested = false;
    /**
     * Attached only to the second flip stage, so it hears the start and end of that stage.
     */
    public Animation.AnimationListener animationListener = null;

    /**
     * Random point in line.
     */
    public static final class RandomPointRange {
        /**
         * Global random generator.
         */
        static Random random = new Random();

        /**
         * Start X.
         */
        private int startX = 0;
        /**
         * Start Y.
         */
        private int startY = 0;
        /**
         * Ending X.
         */
        private int endX = 0;
        /**
         * Ending Y.
         */
        private int endY = 0;

        /**
         * Construct region.
         */
        public RandomPointRange(int startX, int startY, int endX, int endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;

            // note: there's no check to make sure line is correct
        }

        /**
         * @return random point in line.
         */
        public final Point randomPoint() {
            // nextFloat is in [0, 1), so the end point itself is never returned.
            float progress = random.nextFloat();

            int x;
            int y;

            // Only vertical or horizontal segments are handled. Equal X values vary y; otherwise y
            // stays at startY and endY is ignored. For (0,10)-(100,10) with progress 0.25 the
            // result is (25,10).
            if (startX == endX) {
                x = startX;
                y = (int) (startY + progress * (endY - startY));
            } else {
                y = startY;
                x = (int) (startX + progress * (endX - startX));
            }
            Point point = new Point();
            point.x = x;
            point.y = y;
            return point;
        }
    }

    /**
     * Junk particle.
     */
    public static final class JunkParticle {
        /**
         * Beginning time.
         */
        long startTime = -1;
        /**
         * Staring X.
         */
        int startX = 0;
        /**
         * Staring Y.
         */
        int startY = 0;
        /**
         * Ending X.
         */
        int endX = 0;
        /**
         * Ending Y.
         */
        int endY = 0;
        /**
         * Bitmap radius.
         */
        int radius = 0;

        /**
         * Regions to randomly pick starting point from.
         */
        private RandomPointRange[] startRegions = null;
        /**
         * Region to randomly pick ending point from.
         */
        private RandomPointRange endRegion = null;

        /**
         * Bitmap to use, or null for circle.
         */
        Bitmap bitmap = null;
        /**
         * Scale reached at the end of the flight.
         */
        float startScale = 1.0f;

        /**
         * Appearance duration.
         */
        long durationMs = 1000;

        /**
         * True if the particle is not visually active.
         */
        boolean finished = false;

        /**
         * Paint used in draw.
         */
        Paint paint = null;

        /**
         * Construct particle.
         *
         * @param startRegions to randomly select starting point from.
         * @param endRegion to randomly select ending point from.
         * @param bitmap is particle bitmap, may be null for circle.
         * @param radius of particle.
         */
        public JunkParticle(RandomPointRange[] startRegions, RandomPointRange endRegion, Bitmap bitmap, int radius) {
            this.startRegions = startRegions;
            this.endRegion = endRegion;
            this.bitmap = bitmap;
            this.radius = radius;

            // The flight clock starts at construction, so each particle starts moving the moment
            // it is spawned.
            startTime = SystemClock.elapsedRealtime();
            durationMs = 1000;

            // Despite its name, this is the final scale: the draw loop shrinks the particle from
            // 1.0 to 0.4 over its 1000 ms flight.
            startScale = 0.4f;

            // Picks one start region uniformly, then a random point on it; the end point comes
            // from the single end region.
            Point point = this.startRegions[RandomPointRange.random.nextInt(this.startRegions.length)].randomPoint();
            startX = point.x;
            startY = point.y;

            point = this.endRegion.randomPoint();
            endX = point.x;
            endY = point.y;
        }
    }

    /**
     * Current particles in animation.
     */
    private List<JunkParticle> particles = new ArrayList<JunkParticle>();
    /**
     * Junk start regions.
     */
    private RandomPointRange[] junkStartRegions = new RandomPointRange[1];
    /**
     * Junk side regions.
     */
    private RandomPointRange[] sideRegions = new RandomPointRange[3];
    /**
     * Bin end region for bitmap particles.
     */
    private RandomPointRange binRegion = null;
    /**
     * Bin end region for circle particles.
     */
    private RandomPointRange binEndRegion = null;
    /**
     * Ready to draw.
     */
    private boolean layoutReady = false;
    /**
     * Standard margin.
     */
    private int spacing = 0;


    /**
     * Constructor.
     */
    public RubbishCleanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    /**
     * Constructor.
     */
    public RubbishCleanProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Initialization up.
     */
    public final void ensureInitialized() {
        // Child views are looked up here rather than in the constructor, where they are not yet
        // added; the flag makes repeat calls do nothing.
        if (!initialized) {
            initialized = true;
            cabView = (ImageView) findViewById(R.id.cab);
            binView = (ImageView) findViewById(R.id.bin);
            junkOkView = (ImageView) findViewById(R.id.junk_ok);

            rootView = this;

            // Get the screen's density scale
            final float scale = context.getResources().getDisplayMetrics().density;
            // Convert the dps to pixels, based on density scale
            spacing = (int) (5 * scale + 0.5f);
            // Used to fill circle particles.
            cabPaint = new Paint();
            cabPaint.setColor(getResources().getColor(R.color.dark_white));
            cabPaint.setAntiAlias(true);
            particlePaint = new Paint();
        }
    }

    /**
     * Load bitmaps.
     */
    private void loadJunkBitmaps() {
        // Decodes only empty slots, so calling it every frame is cheap, and it reloads after
        // onDetachedFromWindow nulls the slots.
        for (int i = 0; i < JUNK_ICONS.length; ++i) {
            if (junkBitmaps[i] == null) {
                junkBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), JUNK_ICONS[i]);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        ensureInitialized();

        // Each pending request toggles the lid. A closed lid swings to -135 degrees about its
        // bottom-left corner; an open one animates back to 0 over 1000 ms and then notifies
        // cleanListener.
        if (cabAnimPending) {
            cabAnimPending = false;
            if (!cabOpen) {
                if (cabView != null && !cabOpen) {
                    cabView.setPivotX(0);
                    cabView.setPivotY(cabView.getHeight());
                    // A duration of 0, set by setIsCabOpen(true), snaps the lid open with no
                    // animation.
                    if (cabAnimDuration == 0) {
                        cabView.setRotation(-135.0f);
                    } else {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(cabView, "rotation", 0f, -135.0f);
                        anim.setDuration(cabAnimDuration);
                        anim.start();
                    }
                    // The flag changes at once rather than when the animator ends, so later frames
                    // already see the new state.
                    cabOpen = true;
                }
            } else {
                if (cabView != null && cabOpen) {
                    cabView.setPivotX(0);
                    cabView.setPivotY(cabView.getHeight());
                    ObjectAnimator anim = ObjectAnimator.ofFloat(cabView, "rotation", -135.0f, 0f);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (cleanListener != null) {
                                cleanListener.onCleanFinished();
                            }
                        }

                        // Cancelling also reports completion, so the listener still hears of the
                        // close when the animator is stopped early.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (cleanListener != null) {
                                cleanListener.onCleanFinished();
                            }

                        }
                    });
                    anim.setDuration(1000);
                    anim.start();
                    cabOpen = false;
                }

            }
        }

        // Flips the whole layout in two stages about junkOkView's centre. The first stage goes
        // from 0 to 90 degrees while receding. When it ends, junkOkView is shown, the lid and bin
        // are hidden, and a second stage runs from 270 to 360 degrees coming forward. The swap
        // happens while the view is edge-on.
        if (flyRequested) {
            flyAnimRunning = true;
            flyRequested = false;
            Rect r = new Rect();
            // The hit rect is in this layout's coordinates, matching the space rootView's
            // animation transforms.
            junkOkView.getHitRect(r);
            final int centerX = (r.left + r.right) / 2;
            final int centerY = (r.top + r.bottom) / 2;
            FlipAnimation flipAnimation = new FlipAnimation(0, 90, centerX, centerY, true);
            flipAnimation.setDuration(600);
            flipAnimation.setInterpolator(new AccelerateInterpolator());
            flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    junkOkView.setVisibility(View.VISIBLE);
                    cabView.setVisibility(View.INVISIBLE);
                    binView.setVisibility(View.INVISIBLE);
                    final FlipAnimation animation2 = new FlipAnimation(270, 360, centerX, centerY, false);
                    animation2.setDuration(600);
                    // fillAfter keeps the final transform applied after the second stage ends.
                    animation2.setFillAfter(true);
                    animation2.setInterpolator(new DecelerateInterpolator());
                    animation2.setAnimationListener(animationListener);
                    rootView.startAnimation(animation2);
                }
            });
            rootView.startAnimation(flipAnimation);
        }
        loadJunkBitmaps();
        int margin = spacing;
        // junk bitmap radius
        final int binRadius = junkBitmaps[0].getWidth() / 2;

        // compute regions
        if (!layoutReady) {
            // Regions come from the size at the first draw that reaches here; nothing resets the
            // flag, so a later resize does not recompute them.
            layoutReady = true;

            // parameters
            final int aW = getWidth();
            final int aH = getHeight();
            final int binW = binView.getWidth();
            final int binH = binView.getHeight();
            // The side regions reach down to two thirds of the space above the bin: aH 600 and
            // binH 150 give 300.
            final int slopeH = (aH - binH) * 2 / 3;

            //
            // compute physical regions

            // 1. junk start
            final int padding = 2 * binRadius;
            // The start line runs from padding to aW minus twice padding, just above the top edge,
            // and falls back to the full width when the view is too narrow. With aW 400 and
            // binRadius 20, padding is 40, giving x 40..320 at y -40.
            int startLeft = 0 + padding;
            int startRight = 0 + aW;
            startRight = startRight - padding * 2;
            if (startLeft >= startRight) {
                startLeft = 0;
                startRight = aW;
            }
            junkStartRegions[0] = new RandomPointRange(startLeft, 0 - padding,
                    startRight, 0 - padding);
            // 2. side regions
            sideRegions[0] = new RandomPointRange(0 - margin, 0 - margin,
                    aW + margin, 0 - margin);
            sideRegions[1] = new RandomPointRange(0 - margin, 0,
                    0 - margin, slopeH);
            sideRegions[2] = new RandomPointRange(aW + margin, 0,
                    aW + margin, slopeH);
            // bin regions

            int binLeft = (aW - binW) / 2;
            int binTop = (aH - binH);
            int binRight = binLeft + binW;
            // Both insets are scaled by 0.4, the size particles shrink to on arrival; margin 10
            // gives bMargin 8.
            int bMargin = (int) (margin * 2 * 0.4f);
            int bPadding = (int) (padding * 0.4f);

            // 1. bin region for bitmap particles
            int binMaxLeft = binLeft + bPadding / 2;
            int binMaxRight = binRight - bPadding;
            if (binMaxLeft >= binMaxRight) {
                binMaxLeft = binLeft;
                binMaxRight = binRight;
            }
            binRegion = new RandomPointRange(binMaxLeft, binTop + bPadding, binMaxRight, binTop + bPadding);
            // 2. bin region for circle particles
            int binMinLeft = binLeft + bMargin;
            int binMinRight = binRight - bMargin;
            if (binMinLeft >= binMinRight) {
                binMinLeft = binLeft;
                binMinRight = binRight;
            }
            binEndRegion = new RandomPointRange(binMinLeft, binTop + bMargin, binMinRight, binTop + bMargin);

        } // layout ready

        // Adds new particles and prunes those finished on earlier frames before this frame's draw.
        spawnParticles();

        // current time
        long now = SystemClock.elapsedRealtime();

        for (JunkParticle particle : particles) {
            if (particle.finished) {
                continue;
            }
            // particle progress in range [0..inf)
            float progress = (float) (now - particle.startTime) / (float) (particle.durationMs);

            // Clamped and marked finished, so the particle is drawn once at its end point and
            // removed on the next spawnParticles call.
            if (progress >= 1.0f) {
                progress = 1.0f;
                particle.finished = true;
            }

            int x = (int) (particle.startX + (particle.endX - particle.startX) * progress);
            int y = (int) (particle.startY + (particle.endY - particle.startY) * progress);
            // shrink from 1.0 down to startScale
            float scale = (1.0f - progress) * (1.0f - particle.startScale) + particle.startScale;

            // draw!
            canvas.save();
            canvas.translate(x, y);
            // A bitmap is scaled about its top-left corner at (x, y); a circle is centred on (x,
            // y) with a scaled radius.
            if (particle.bitmap != null) {
                canvas.scale(scale, scale);
                canvas.drawBitmap(particle.bitmap, 0, 0, particle.paint);
            } else {
                canvas.drawCircle(0, 0, scale * particle.radius, particle.paint);
            }
            canvas.restore();
        }

        // Children are drawn after the particles, so the bin and lid views paint over them.
        super.dispatchDraw(canvas);
        // re-paint if more particle spawning
        if (spawning) {
            invalidate();
        }
        // close cab if animation stopping
        if (stopRequested) {
            if (cabOpen) {
                if (particles.isEmpty() && !spawning) {
                    cabAnimPending = true;
                }
                invalidate();
            }
        }
    }

    /**
     * Spawn junk particles.
     */
    private void spawnParticles() {
        long now = SystemClock.elapsedRealtime();
        // spawn circle particles
        if (now - lastLargeSpawn > 50 && spawning) {
            // Each of the low 12 bits of the random value spawns one circle when set, so a burst
            // averages six circles every 50 ms or more.
            int bits = random.nextInt(0x2000);
            for (int i = 0; i < 12; ++i) {
                int mask = 0x1 << i;
                if ((bits & mask) != 0) {
                    // Circles use spacing as their radius and move from the side regions to
                    // binEndRegion.
                    JunkParticle particle = new JunkParticle(sideRegions, binEndRegion, null, spacing);
                    particle.paint = cabPaint;
                    particles.add(particle);
                }
            }
            lastLargeSpawn = now;
        }

        // spawn bitmap particles
        if (now - lastSmallSpawn > 200 && spawning) {
            // Only the low two of the three random bits are tested, giving zero to two bitmaps per
            // burst at most every 200 ms, one on average.
            int bits = random.nextInt(0x8);
            for (int i = 0; i < 2; ++i) {
                int mask = 0x1 << i;

                if ((bits & mask) != 0) {
                    int index = random.nextInt(junkBitmaps.length);

                    JunkParticle particle = new JunkParticle(junkStartRegions, binRegion, junkBitmaps[index], junkBitmaps[index].getWidth() / 2);
                    particle.paint = particlePaint;
                    particles.add(particle);
                }

            }
            lastSmallSpawn = now;
        }

        // Removal goes through the iterator so the list can shrink during the walk.
        Iterator<JunkParticle> iparticle = particles.iterator();
        while (iparticle.hasNext()) {
            if (iparticle.next().finished) {
                iparticle.remove();
            }
        }
    }

    /**
     * @param clean true to start spawning.
     */
    public final void setCleaning(boolean clean) {
        // stopRequested follows the argument. true starts spawning and queues the lid to open on
        // the next frame, but only when spawning is off. false neither clears spawning nor lets
        // the lid close.
        ensureInitialized();
        stopRequested = clean;

        if (clean) {
            // starting case
            if (!spawning) {
                spawning = true;
                cabAnimPending = true;
                invalidate();
            }
        }
    }

    /**
     * to set Whether Cab is open
     *
     * @param isOpen the cab is open
     */
    public void setIsCabOpen(boolean isOpen) {
        // Only the opening is affected: 0 makes it jump to -135 degrees, while closing always
        // animates for 1000 ms.
        if (isOpen) {
            cabAnimDuration = 0;
        } else {
            cabAnimDuration = 1000;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decoding here lets the first draw find the bitmaps already loaded.
        loadJunkBitmaps();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Particles hold references to the bitmaps recycled below, so they are dropped first.
        // Nulling each slot lets loadJunkBitmaps decode them again after reattach.
        particles.clear();
        // release bitmaps
        for (int i = 0; i < junkBitmaps.length; ++i) {
            if (junkBitmaps[i] != null) {
                if (!junkBitmaps[i].isRecycled()) {
                    junkBitmaps[i].recycle();
                }
                junkBitmaps[i] = null;
            }
        }
    }
}
