/*
 * Draws a circular status marker sized from the view's width alone, so a square view is assumed.
 * setStatus picks one of three drawings and setCircleColor changes the active colour; each is
 * followed by invalidate so the next onDraw uses the new value.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CheckMarkView extends View {

    private Paint paint;

    private String activeColor = "#1a99ff";

    private String inactiveColor = "#bdbdbd";

    /**
     * 0 draws a grey ring, 1 a filled circle with a white tick, and 2 a grey ring around an
     * active-coloured dot; any other value draws nothing.
     */
    private int status = 0;

    private Path path;

    public CheckMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CheckMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (status) {
            case 0:
                int width = getWidth();
                int circleR = width / 2;
                paint.setColor(Color.parseColor(inactiveColor));
                paint.setStrokeWidth(5);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                // Inset by 5, the stroke width, so the ring's stroke is not clipped at the view's
                // edge.
                canvas.drawCircle(circleR, circleR, circleR - 5, paint);
                break;
            case 1:
                int totalWidth = getWidth();
                int radius = totalWidth / 2;
                // Tick geometry for width 60: radius 30, stroke 6, and points (15, 30), (25, 40)
                // and (45, 20), a short stroke down and a long one up.
                int strokeWidth = totalWidth / 10;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(activeColor));
                paint.setAntiAlias(true);
                canvas.drawCircle(radius, radius, radius, paint);
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                path.reset();
                path.moveTo(totalWidth / 4, radius);
                path.lineTo(radius - radius / 6, radius + radius / 3);
                path.lineTo(radius + radius / 2, radius - radius / 3);
                canvas.drawPath(path, paint);
                break;
            case 2:
                int viewWidth = getWidth();
                int r = viewWidth / 2;

                paint.setColor(Color.parseColor(inactiveColor));
                paint.setStrokeWidth(5);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                canvas.drawCircle(r, r, r - 5, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(activeColor));
                paint.setAntiAlias(true);
                // The inner dot's radius is two thirds of r; width 60 gives 20.
                canvas.drawCircle(r, r, r - r / 3, paint);
                break;
            default:
                break;
        }

    }

    /**
     * The colour string is parsed at draw time, so a string Color.parseColor rejects throws from
     * onDraw, not here.
     */
    public void setCircleColor(String color) {
        activeColor = color;
        invalidate();
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

}
