/*
 * Draws a ring of short white radial ticks on top of the child views inflated from a layout, as a
 * circular progress indicator. setProgress stores a clamped fraction and invalidates. dispatchDraw
 * then draws the children first, renders the ticks into an off-screen bitmap that is reused across
 * passes, and paints that bitmap over them.
 */
package com.renrenor.tools.booster.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.renrenor.tools.booster.R;

public class CleanView extends FrameLayout {
    public interface CleanViewCallback {

    }

    private ValueAnimator animator = null;
    private Bitmap bitmap = null;
    private Canvas bitmapCanvas = null;
    private boolean needsRedraw = false;
    Paint paint = new Paint();
    Matrix matrix = new Matrix();
    Path path = new Path();
    /**
     * Fraction of a full turn; setProgress keeps it at least 0.02, which sweeps 7.2 degrees and so
     * draws ticks at 0, 3 and 6 degrees.
     */
    float progress = 0.02f;
    private Interpolator interpolator = null;
    private View gadgetView;
    private View windmillPareView;
    private CleanViewCallback callback;

    public CleanView(Context context) {
        super(context);
        initViews();
    }

    public CleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_clean_cell, this);
        gadgetView = findViewById(R.id.clean_view_gadget);
        windmillPareView = findViewById(R.id.clean_view_windmill_pare);
        gadgetView.setAlpha(0);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
    }

    public void setProgress(float p) {
        progress = p;
        if (progress < 0.02f) {
            progress = 0.02f;
        }
        needsRedraw = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!needsRedraw) {
            if (bitmap == null) {
                // Created on the first pass at the then-current size and reused afterwards.
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            // Cleared every pass so a lower progress leaves no old ticks behind.
            bitmap.eraseColor(Color.TRANSPARENT);
            if (bitmapCanvas == null) {
                bitmapCanvas = new Canvas(bitmap);
            }

            float angle = 360f * progress;
            // Ticks run from 98% to 88% of the half-width, e.g. from radius 98 to 88 on a view 200
            // px wide.
            float outR = getWidth() * 0.98f / 2;
            float innR = getWidth() * 0.88f / 2;
            float cx = getWidth() / 2;
            float cy = getHeight() / 2;
            // One tick per 3 degrees below the swept angle, starting on the +x axis and turning
            // clockwise on screen because y points down: progress 0.5 gives 180 degrees and 60
            // ticks (0 to 177).
            for (float i = 0; i < angle; i += 3) {
                double a = i * Math.PI / 180;
                float p1x = (float) (outR * Math.cos(a)) + cx;
                float p1y = (float) (outR * Math.sin(a)) + cy;
                float p2x = (float) (innR * Math.cos(a)) + cx;
                float p2y = (float) (innR * Math.sin(a)) + cy;

                bitmapCanvas.drawLine(p1x, p1y, p2x, p2y, paint);
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
    public void setCallback(CleanViewCallback callback) {
        this.callback = callback;
    }
}
