/*
 * Animated view that fans glowing arc wedges and coloured balls out from a point at its horizontal
 * centre, a little below half the screen height. While running is true, a Handler loop adds a
 * ripple (message 1) and a ball (message 2) at random intervals, and each tap adds a ball; onDraw
 * places every item by elapsed wall-clock time, drops finished ones and keeps invalidating until
 * both lists are empty. stop clears the flag, the pending messages and both lists.
 */
package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.dalrarel.shuffle.util.DensityUtil;

import java.util.ArrayList;
import java.util.Random;

public class BallMakerView extends View {
    private static final Random random = new Random();
    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the view.
     */
    Handler animHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
                case 1:
                    int l = DensityUtil.dp2px(getContext(), 80.0F);
                    // Ripple gets width and height each plus 80 dp; it uses the larger as its
                    // diameter.
                    ripples.add(new Ripple(getWidth() + l, getHeight() + l, spawnY));
                    invalidate();
                    // Rescheduling only while running lets stop end the loop; the next ripple
                    // comes 500 to 1999 ms later.
                    if (running)
                        sendMessageDelayed(obtainMessage(1), (int) (1500F * random.nextFloat()) + 500);
                    break;

                case 2:
                    RisingBall risingBall = new RisingBall(spawnY);
                    bubbles.add(risingBall);
                    invalidate();
                    // Balls follow every 250 to 749 ms.
                    if (running)
                        sendMessageDelayed(obtainMessage(2), (int) (500F * random.nextFloat()) + 250);
                    break;
            }
        }
    };
    private int centerX;
    private ArrayList<Ripple> ripples;
    private ArrayList<RisingBall> bubbles;
    private int spawnY;
    private int maxRadius;
    boolean running;

    public BallMakerView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        ripples = new ArrayList<Ripple>();
        bubbles = new ArrayList<RisingBall>();
        centerX = 0;
        maxRadius = 0;
        running = false;
        setWillNotDraw(false);
        // Spawn row is half the display height plus 35 dp, taken once from the display rather than
        // from the view's size.
        spawnY = getResources().getDisplayMetrics().heightPixels / 2 + DensityUtil.dp2px(getContext(), 35.0F);
        setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (running) {
                    RisingBall risingBall = new RisingBall(spawnY);
                    bubbles.add(risingBall);
                    invalidate();
                }
            }
        });
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is taken before drawing; finished items are removed afterwards in separate reverse
        // loops so indexing stays valid.
        int i = ripples.size();
        for (int j = 0; j < i; j++) {
            Ripple ripple = ripples.get(j);
            long l = System.currentTimeMillis();
            long l1 = ripple.endTime;
            if (l > l1) continue;
            l1 = ripple.endTime;
            long l3 = ripple.startTime;
            float f;
            long l2 = l - l3;
            l1 -= l3;
            // Fraction of lifetime elapsed, 0 to 1.
            f = (float) l2 / (float) l1;
            // Fades in over the first 30% and out over the last 30%: f = 0.15 and f = 0.85 both
            // give alpha 127, and the middle is opaque.
            if ((double) f < 0.29999999999999999D) {

                ripple.paint.setAlpha((int) ((255F * f) / 0.3D));
            } else if ((double) f > 0.69999999999999996D) {
                ripple.paint.setAlpha((int) (255F * (1.0F - f) / 0.3D));
            } else {
                ripple.paint.setAlpha(255);
            }
            RectF rectf = ripple.bounds;
            Paint paint = ripple.paint;
            float f1 = ripple.startAngle;
            float f2 = ripple.endAngle;
            float f4 = ripple.sweepAngle;
            // A pie wedge of sweepAngle degrees slides from -156 so that at f = 1 it ends exactly
            // on endAngle: start = -156 + (130 - sweep) * f.
            canvas.drawArc(rectf, f1 + (f2 - f1 - f4) * f, f4, true, paint);
        }

        // Reverse walk over the old size with remove(Object), so removals do not shift entries
        // still to be visited.
        for (int k = i - 1; k >= 0; k--) {
            Ripple ripple1 = ripples.get(k);
            long l4 = ripple1.endTime;
            long l5 = System.currentTimeMillis();
            if (l5 > l4)
                ripples.remove(ripple1);
        }

        i = bubbles.size();
        for (int i1 = 0; i1 < i; i1++) {
            RisingBall risingball = bubbles.get(i1);
            long l6 = System.currentTimeMillis();
            long l8 = risingball.endTime;
            if (l6 > l8) continue;
            l8 = risingball.endTime;
            long l10 = risingball.startTime;
            float f5;
            long l7 = l6 - l10;
            l8 -= l10;
            f5 = (float) l7 / (float) l8;
            int k1 = risingball.startX;
            // Linear path: at f = 0.5 the ball is halfway between its start and end points.
            int j2 = (int) ((float) (risingball.endX - risingball.startX) * f5);
            int l2 = risingball.startY;
            int i3 = (int) (f5 * (float) (risingball.endY - risingball.startY));
            int j3 = risingball.radius;
            Paint paint1 = risingball.paint;
            canvas.drawCircle(k1 + j2, l2 + i3, j3, paint1);
        }
        for (int j1 = i - 1; j1 >= 0; j1--) {
            RisingBall risingball1 = bubbles.get(j1);
            long l11 = risingball1.endTime;
            long l12 = System.currentTimeMillis();
            if (l12 > l11)
                bubbles.remove(risingball1);
        }

        // Keeps frames coming only while something is alive; the Handler's invalidate restarts
        // drawing for new items.
        if (!ripples.isEmpty() || !bubbles.isEmpty())
            invalidate();
    }

    protected void onMeasure(int i, int j) {
        super.onMeasure(i, j);
        centerX = getMeasuredWidth() / 2;
        // Ball travel distance: width 1080 and spawn row 1065 give max(540, 1065) = 1065; before
        // the first measure it is 0, so balls made then stay put at x 0.
        maxRadius = Math.max(centerX, spawnY);
    }

    public final void stop() {
        running = false;
        // Removing both message types ends the loops even when a message is already queued.
        animHandler.removeMessages(1);
        animHandler.removeMessages(2);
        ripples.clear();
        bubbles.clear();
    }

    /**
     * Ball launched from (centerX, spawn row minus its radius) toward a random upward angle,
     * covering maxRadius in 2, 3 or 4 s.
     */
    final class RisingBall {
        Paint paint;
        long endTime;
        long startTime;
        int startX;
        int startY;
        int endX;
        int endY;
        int radius;

        public RisingBall(int i) {
            paint = new Paint();

            // launch angle in radians, between -156 and -27 degrees
            double d = (3.1415926535897931D * (random.nextInt(Math.abs(130)) - 156)) / 180D;
            long l = System.currentTimeMillis();
            startTime = l;
            // Radius 3 to 18 dp.
            radius = DensityUtil.dp2px(getContext(), random.nextInt(16) + 3);
            int j = random.nextInt(3);
            endTime = startTime + (j + 2) * 1000;
            startX = centerX;
            startY = i - radius;

            // Alpha 51 to 253, any hue 0 to 359, saturation at most 0.25 at full brightness:
            // translucent pale colours.
            int k = random.nextInt(203) + 51;
            int l1 = random.nextInt(360);
            float f = random.nextFloat() * 0.25F;
            paint.setColor(Color.HSVToColor(k, new float[]{
                    l1, f, 1.0F
            }));
            endX = (int) ((double) startX + Math.cos(d) * (double) maxRadius);
            // Angles between -156 and -27 degrees have a negative sine, so y decreases and the
            // ball rises; -90 goes straight up.
            endY = (int) ((double) startY + Math.sin(d) * (double) maxRadius);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }

    /**
     * Pie-wedge ripple cut from a disc centred at (centerX, spawn row), shaded by one colour
     * fading from opaque at the centre to transparent at the rim, lasting 2 or 3 s.
     */
    final class Ripple {
        RectF bounds;
        Paint paint;
        long endTime;
        long startTime;
        float startAngle;
        float endAngle;
        float sweepAngle;
        private RadialGradient gradient;

        public Ripple(int i, int j, int k) {
            bounds = new RectF();
            paint = new Paint();

            gradient = null;
            long l = System.currentTimeMillis();
            startTime = l;
            int i1 = random.nextInt(2);
            endTime = startTime + (i1 + 2) * 1000;
            startAngle = -156F;
            endAngle = -26F;
            // Sweep of 5 to 14 degrees.
            sweepAngle = random.nextInt(10) + 5;
            // Parameters are reused: i becomes the diameter and j the centre x.
            i = Math.max(i, j);
            j = centerX;
            bounds.left = j - i / 2;
            bounds.right = j + i / 2;
            bounds.top = k - i / 2;
            bounds.bottom = k + i / 2;
            gradient = new RadialGradient(j, k, i / 2, new int[]{
                    0xFFFFEFBF, 0x00FFEFBF
            }, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }
}
