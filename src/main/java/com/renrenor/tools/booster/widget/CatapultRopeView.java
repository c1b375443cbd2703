/*
 * Draws a white stroke 10dp wide across the view at a fixed height, from startX to the width minus
 * rightOffset. When ctrlX and ctrlY are both nonzero, the stroke becomes a quadratic curve bent
 * towards that point. CtrlXAnimatorListener and CtrlYAnimatorListener write the control point, and
 * RopeResetListener clears it. getShootRateX and getShootRateY turn shootX and shootY into ratios
 * of the view's size.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sellelia.aar.applock.utils.UiUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.ViewUtils;

/**
 * Catapult rope view; the rope bends towards the control point while it is set.
 *
 */
public class CatapultRopeView extends View {

    private int strokeWidth;

    /**
     * startX is 20dp, and rightOffset is set to the same value, so the rope is inset equally at
     * both ends.
     */
    public int startX;
    public int shootX;
    public int shootY;
    public int rightOffset;
    private int ropeY;
    public int ropeMargin;

    public int ctrlX;
    public int ctrlY;
    public int ropeOffset;

    private int statusBarHeight;

    private Paint paint;
    private Path path;

    public CatapultRopeView(Context context) {
        super(context);
        initRope(context);
    }

    public CatapultRopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRope(context);
    }

    public CatapultRopeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRope(context);
    }

    private void initRope(Context context) {
        strokeWidth = ViewUtils.dpToPx(context, 10.0F);
        startX = ViewUtils.dpToPx(context, 20.0F);
        rightOffset = startX;

        ropeY = ViewUtils.dpToPx(context, 24.0F);
        ropeOffset = ViewUtils.dpToPx(context, 180.0F);
        ropeMargin = (int) context.getResources().getDimension(R.dimen.float_catapult_rope_margin);

        // Read once at construction and used by onDraw to shift ctrlY.
        statusBarHeight = getStatusBarHeight();

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(startX, ropeY);
        // A zero in either coordinate means no bend, so a control point at x or y exactly 0 draws
        // a straight rope.
        if (ctrlX != 0 && ctrlY != 0) {
            /* convert ctrlY into this view's coordinates, accounting for the status bar */
            path.quadTo(ctrlX, ctrlY - getTop() + statusBarHeight, getWidth()
                    - rightOffset, ropeY);
        } else {
            path.lineTo(getWidth() - rightOffset, ropeY);
        }
        canvas.drawPath(path, paint);
    }

    public float getShootRateY() {
        // Example: top 100, height 400 and shootY 300 give 0.5; the result is capped at 1, and a
        // shootY above the top gives a negative value.
        float rate = (float) (shootY - getTop()) / getHeight();
        return rate > 1.0f ? 1.0f : rate;
    }

    public float getShootRateX() {
        // horizontal distance from the centre relative to half the width, capped at 1
        int half = getWidth() / 2;
        // Example: width 1000 and shootX 200 give |500 - 200| / 500 = 0.6; points the same
        // distance left or right of centre give the same ratio.
        float src = (float) Math.abs(half - shootX) / half;
        return src > 1.0f ? 1.0f : src;
    }

    public int getStatusBarHeight() {
        return UiUtils.getStatusBarHeight(getContext());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // While hidden, the path is cleared and the background dropped; img_catapult is set again
        // when the view is shown.
        if (!isShown()) {
            if (path != null) {
                path.reset();
            }

            setBackgroundDrawable(null);
        } else {
            setBackgroundResource(R.drawable.img_catapult);
        }
    };
}
