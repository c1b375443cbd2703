/*
 * Fills a shape that is a rectangle out to mid-width on the left, with a right edge that is a
 * quadratic curve from (width/2, 0) to (width/2, height). The bulge of that curve is set by
 * progress. setColor and setProgress update state and invalidate.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.renrenor.tools.booster.R;

public class CurveView extends View {
    private int color;
    private float progress;
    private int width;
    private int height;
    private Paint paint;
    private Path path;

    public CurveView(Context context) {
        super(context);
        init();
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        color = getResources().getColor(R.color.color_float_boost_bg_start);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width / 2, 0);
        int ctrlOffset = (int) (width * progress);
        // The control x is -width/2 + 2*width*progress: 0 bows the edge left, 0.5 makes it
        // straight (control at width/2), and 1 bows it right; with width 200 and progress 0.25 the
        // control sits at x 0.
        path.quadTo(-width / 2 + ctrlOffset * 2, height / 2, width / 2, height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.min(Math.abs(progress), 1);
        invalidate();
    }
}
