/*
 * Draws an image shrunk to fit the middle of the view, with a circular magnifier over it that
 * shows the same image at 1.2 times that scale. While scanStarted is set, the magnifier moves in
 * random straight-line hops. onDraw computes the matrices, clip circle and movement bounds once,
 * on the first draw, then draws three layers: the small image, the large image clipped to the
 * circle, and the magnifier bitmap. When scanStarted is set and no animator exists, onDraw picks a
 * random point inside the bounds and starts a 0→1 ValueAnimator. onAnimationUpdate moves the
 * target along that line and, at the end, clears the animator so the next draw starts a new hop.
 * CpuTempDetectorActivity sets scanStarted and tears down animator and the bitmaps directly.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renrenor.tools.booster.R;

import java.util.Random;

public class MagnifierScanView extends View implements ValueAnimator.AnimatorUpdateListener {

    private int centerX, centerY;
    private Path circlePath = null;
    private int circleRadius = 0;
    Bitmap scanImage, magnifierBitmap;
    /**
     * zoomFactor is the ratio between the magnified scale and the background scale; a heightRatio
     * of 0 or below is set to 0.9 on the first draw.
     */
    private float zoomFactor = 1.2f, heightRatio = 0f;
    private Matrix innerMatrix = null, outerMatrix = null, handleMatrix = null;
    /**
     * These stay -1 until the first animation update, so until then the magnifier sits at the
     * view's center.
     */
    private int targetX = -1, targetY = -1;
    private int startX = -1, startY = -1;
    private int deltaX = -1, deltaY = -1;

    private Rect scanBounds = null;
    ValueAnimator animator = null;
    private Random random = new Random();
    boolean scanStarted = false;
    float imageLeft = 0f, imageTop = 0f, scaledWidth = 0f, scaledHeight = 0f;
    float innerLeft = 0f, innerTop = 0f, innerWidth = 0f, innerHeight = 0f;
    float innerScale = 1.0f, outerScale = 1.0f;

    public MagnifierScanView(Context context) {
        this(context, null);
    }

    public MagnifierScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer is used for this view, so the clipPath in onDraw is drawn by the
        // software renderer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scanImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.fingerprint_scan_image);
        magnifierBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fingerprint_scan_handle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        final int bitmapWidth = scanImage.getWidth();
        final int bitmapHeight = scanImage.getHeight();

        if (heightRatio <= 0f) {
            heightRatio = 0.9f;
        }

        // The magnified image gets this height; a view 1000 px tall gives 900.
        final int maxProperImageHeight = (int) (getHeight() * heightRatio);

        // onDraw 会被调用多次，此处应当缓存使用中间数据
        if (innerMatrix == null) {
            innerMatrix = new Matrix();
            // With a 600 px tall bitmap and 900 px available, innerScale is 1.5 and the magnified
            // image is 900 px tall.
            innerScale = maxProperImageHeight / (bitmapHeight * 1.0f);
            innerMatrix.setScale(innerScale, innerScale);
            innerHeight = maxProperImageHeight;
            innerWidth = bitmapWidth * innerScale;
        }

        if (outerMatrix == null) {
            outerMatrix = new Matrix();
            // The background is drawn zoomFactor times smaller: 900 / (600 × 1.2) = 1.25, giving a
            // 750 px tall background.
            outerScale = maxProperImageHeight / (bitmapHeight * 1.0f * zoomFactor);
            outerMatrix.setScale(outerScale, outerScale);
            scaledHeight = maxProperImageHeight / zoomFactor;
            scaledWidth = bitmapWidth * outerScale;
        }

        // Both images are centered in the view on every draw, using the sizes fixed on the first
        // draw.
        imageLeft = (width - scaledWidth) / 2.0f;
        imageTop = (height - scaledHeight) / 2.0f;
        innerLeft = (width - innerWidth) / 2.0f;
        innerTop = (height - innerHeight) / 2.0f;

        if (circleRadius <= 0) {
            // The lens radius is 98% of half the magnifier bitmap's width; a 200 px wide bitmap
            // gives 98.
            circleRadius = (int) (1.0f * magnifierBitmap.getWidth() / 2f * 0.98f);
        }

        if (handleMatrix == null) {
            handleMatrix = new Matrix();
        }

        if (circlePath == null) {
            // 截取一个圆形的作为放大镜
            circlePath = new Path();
            // The circle is centered at (circleRadius, circleRadius), so it sits in a box whose
            // corner is the origin; onDraw translates that box onto the magnifier. Its radius is
            // 90% of circleRadius.
            circlePath.addCircle(circleRadius, circleRadius, 0.90f * circleRadius, Path.Direction.CW);
        }

        if (scanBounds == null) {
            // winBounds keeps the whole magnifier bitmap inside the view. The local scanBounds is
            // the background image's rectangle, and the field becomes the intersection of the two.
            Rect winBounds = new Rect(magnifierBitmap.getWidth() / 2, magnifierBitmap.getHeight() / 2, width - magnifierBitmap.getWidth() / 2, height - magnifierBitmap.getHeight() / 2);
            Rect scanBounds = new Rect((int) (imageLeft), (int) (imageTop), (int) (imageLeft + scaledWidth), (int) (imageTop + scaledHeight));

            int left = winBounds.left > scanBounds.left ? winBounds.left : scanBounds.left;
            int top = winBounds.top > scanBounds.top ? winBounds.top : scanBounds.top;

            int right = winBounds.right > scanBounds.right ? scanBounds.right : winBounds.right;
            int bottom = winBounds.bottom > scanBounds.bottom ? scanBounds.bottom : winBounds.bottom;

            this.scanBounds = new Rect(left, top, right, bottom);
        }

        // Follows the animated position once one exists; otherwise the view's center.
        if (targetX >= 0 && targetY >= 0) {
            centerX = targetX;
            centerY = targetY;
        } else {
            centerX = width / 2;
            centerY = height / 2;
        }

        // Draw outer image
        canvas.save();
        canvas.translate(imageLeft, imageTop);
        canvas.drawBitmap(scanImage, outerMatrix, null);
        canvas.restore();

        // Draw inner image
        canvas.save();
        // Moves the origin so the clip circle lands around the center, clips, then moves back. The
        // large image is therefore drawn in view coordinates but shows only inside the lens.
        canvas.translate(centerX - circleRadius, centerY - circleRadius);
        canvas.clipPath(circlePath);
        canvas.translate(circleRadius - centerX, circleRadius - centerY);
        canvas.translate(innerLeft, innerTop);
        canvas.drawBitmap(scanImage, innerMatrix, null);
        canvas.restore();

        // Draw magnifier
        final int l = centerX - magnifierBitmap.getWidth() / 2;
        final int t = centerY - magnifierBitmap.getHeight() / 2;
        canvas.save();
        canvas.translate(l, t);
        canvas.drawBitmap(magnifierBitmap, handleMatrix, null);
        canvas.restore();

        if (scanStarted && animator == null) {
            // re-random
            int minDx = scanBounds.left - centerX, maxDx = scanBounds.right - centerX;
            int minDy = scanBounds.top - centerY, maxDy = scanBounds.bottom - centerY;

            int newDx = minDx + random.nextInt(maxDx - minDx);
            int newDy = minDy + random.nextInt(maxDy - minDy);

            // The hop lasts 2000 ms times the larger fraction of the bounds it covers; moving 100
            // px across 400 px wide bounds takes 500 ms.
            final float scaleX = (Math.abs(newDx) * 1.0f) / (scanBounds.width() * 1.0f);
            final float scaleY = (Math.abs(newDy) * 1.0f) / (scanBounds.height() * 1.0f);

            final float time = scaleX > scaleY ? scaleX * 2000f : scaleY * 2000f;

            startX = centerX;
            startY = centerY;

            deltaX = newDx;
            deltaY = newDy;

            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration((long) time);
            animator.addUpdateListener(MagnifierScanView.this);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float value = (Float) animation.getAnimatedValue();
        // Moves linearly from the hop's start point by the stored delta, scaled by the animated
        // fraction.
        targetX = (int) (startX + deltaX * value);
        targetY = (int) (startY + deltaY * value);

        // Clearing the animator at the final value, followed by the invalidate below, makes the
        // next onDraw choose a new hop.
        if (value == 1.0f) {
            animator = null;
        }

        super.invalidate();

    }
}
