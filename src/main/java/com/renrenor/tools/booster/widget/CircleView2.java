/*
 * Draws a 270-degree dotted gauge. On attach, 90 dots are painted once into an 826×826 bitmap,
 * which onLayout rescales to the view. onDraw paints the bitmap faintly at alpha 71, then covers
 * it with a pie wedge from 135 degrees, sweeping progress times 270, whose shader samples the same
 * bitmap at alpha 179, so the dots inside the wedge appear brighter. Detaching recycles the bitmap
 * and the next attach redraws it.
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
import android.view.View;

/**
 * 进度环绘制
 */
public class CircleView2 extends View {

    private Bitmap bitmap = null;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private float progress = 0.0F;
    private Canvas canvas = new Canvas();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint;

    public CircleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAlpha(71);
        linePaint.setColor(
                0xFFFFFFFF
        );
        linePaint.setStrokeWidth(3.0F);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAlpha(179);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestLayout();
        if (bitmap == null) {
            /*
            绘制刻度点
             */
            Bitmap b = Bitmap.createBitmap(826, 826, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(b);
            // 90 dots, 3 degrees apart starting at 135 degrees, so the last one sits at 402
            // degrees, 3 degrees short of the wedge's 405-degree end at progress 1.
            int ticks = Math.abs(90);
            for (int i = 0; i < ticks; i++) {
                double angle = ((i * 3 + 135) * Math.PI) / 180.0;
                float r1 = 413;
                // Dot centres lie on radius 411 around the bitmap centre (413, 413); each dot has
                // radius 4 and is drawn with linePaint's default fill style.
                float endX = (float) (Math.cos(angle) * 411.0) + r1;
                float endY = (float) (Math.sin(angle) * 411.0) + r1;
                canvas.drawCircle(endX, endY, 4.0F, linePaint);
            }
            bitmap = b;
        }
        // Reattaching always re-creates the shader, since the previous bitmap was recycled on
        // detach.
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
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0 && bitmap != null) {
            // A resized bitmap needs a new shader, because the previous one still points at the
            // recycled bitmap.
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
        // Progress 0.25 sweeps 67.5 degrees, from the lower left to 202.5 degrees, just above the
        // left side.
        canvas.drawArc(bounds, 135.0F, progress * 270f, true, progressPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

}
