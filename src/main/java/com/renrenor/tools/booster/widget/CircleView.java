/*
 * Draws a 270-degree tick gauge. On attach, 91 tick marks are painted once into an 880×880 bitmap,
 * and onLayout rescales that bitmap to the measured size. onDraw paints the bitmap faintly at
 * alpha 90, then paints a pie wedge from 135 degrees, sweeping progress times 270, with a shader
 * over the same bitmap, so ticks inside the wedge stand out. Detaching recycles the bitmap and the
 * next attach builds it again.
 */
package com.renrenor.tools.booster.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 进度环绘制
 */
public class CircleView extends View {

    private Bitmap bitmap = null;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private float progress = 0.0F;
    private Canvas canvas = new Canvas();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the indices of the seven long ticks; get returns null for every other index.
     */
    SparseArray<Integer> tickIndices = new SparseArray<>(7);
    private Paint progressPaint;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAlpha(90);
        linePaint.setColor(
                0xFFFFFFFF
        );
        linePaint.setStrokeWidth(5.0F);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAlpha(254);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestLayout();
        if (bitmap == null) {
            /*
            绘制刻度线
             */
            Bitmap b = Bitmap.createBitmap(880, 880, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(b);
            int ticks = Math.abs(90) + 1;
            // size is 91 / 6 = 15, which puts long ticks at 0, 15, 30, 45, 60, 75 and 90; the last
            // is set explicitly.
            int size = ticks / 6;
            int[] tickIndexs = new int[7];
            tickIndexs[6] = ticks - 1;
            tickIndexs[0] = 0;
            int prev = tickIndexs[0];
            for (int i = 1; i < 6; i++) {
                tickIndexs[i] = prev + size;
                prev = tickIndexs[i];
            }
            tickIndices.clear();
            for (int i = 0; i < 7; i++) {
                tickIndices.put(tickIndexs[i], 1);
            }
            for (int i = 0; i < ticks; i++) {
                // Ticks are 3 degrees apart starting at 135 degrees, so index 0 sits lower left
                // and index 90 at 405 degrees, that is 45, lower right. With y growing downward,
                // index 45 at 270 degrees is the top.
                double angle = ((i * 3 + 135) * Math.PI) / 180.0;
                float r1;
                if (tickIndices.get(i) != null) {
                    // Long ticks run from radius 380 to the bitmap's edge at 440 and short ones to
                    // 416, all around the centre (440, 440).
                    r1 = 440.0F;
                } else {
                    r1 = 416.0F;
                }
                float startX = (float) (380.0 * Math.cos(angle)) + 440.0F;
                float startY = 440.0F + (float) (380.0 * Math.sin(angle));
                float endX = (float) (r1 * Math.cos(angle)) + 440.0F;
                float endY = 440.0F + (float) (Math.sin(angle) * r1);
                canvas.drawLine(endX, endY, startX, startY, linePaint);
            }
            bitmap = b;
        }
        // The shader takes the bitmap's pixels at the same positions, so the wedge shows only
        // where ticks were drawn.
        progressPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        if (progressPaint != null)
            progressPaint.setShader(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds.left = 0.0F;
        bounds.right = getMeasuredWidth();
        bounds.top = 0.0F;
        bounds.bottom = getMeasuredHeight();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rescales only for a non-zero size that differs from the bitmap. It replaces the old
        // bitmap and re-creates the shader, because the old shader still refers to the recycled
        // bitmap.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0 && bitmap != null) {
            if (getMeasuredWidth() != bitmap.getWidth() || getMeasuredHeight() != bitmap.getHeight()) {
                Bitmap b = Bitmap.createScaledBitmap(bitmap, getMeasuredWidth(), getMeasuredHeight(), true);
                if (!bitmap.isRecycled())
                    bitmap.recycle();
                bitmap = b;
                progressPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
        // useCenter true fills a wedge from the centre. progress is not clamped: 0 draws nothing
        // and 1 covers the full 270 degrees.
        canvas.drawArc(bounds, 135.0F, progress * 270f, true, progressPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * progress 的 cosine 坐标
     */
    public static float progressCos(float progress) {
        // Unit-circle x of the wedge's end angle; progress 0.5 gives 270 degrees and cos 0.
        return (float) Math.cos(((Math.PI / 180) * (135f + progress * 270f)));
    }

    /**
     * progress 的 sine 坐标
     */
    public static float progressSin(float progress) {
        // Unit-circle y of the same angle. Progress 0.5 gives sin -1, the top in screen
        // coordinates, and progress 0 gives 135 degrees and about 0.707.
        return (float) Math.sin(((Math.PI / 180) * (135f + progress * 270f)));
    }

}
