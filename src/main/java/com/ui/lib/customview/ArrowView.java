/*
 * Draws a stroked chevron with two lines that points up, left, right or down inside the view
 * bounds. The constructor reads colour, stroke width and direction from XML attributes when they
 * are present. The setters can change them later: each updates the field and the shared Paint
 * where needed, then invalidates. onDraw then rebuilds the reused Path from the current size.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ui.lib.R;

public class ArrowView extends View {

    private int color;
    private int strokeWidth;
    private int direction;//0:上 1:左 2:右 3:下
    private final Paint paint;
    private final Path path;

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
        this.path = new Path();
        // When no attribute set is given, these defaults apply: opaque blue, a 2 px stroke and
        // direction 3, which points down.
        this.color = 0xFF0000FF;
        this.strokeWidth = 2;
        this.direction = 3;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArrowView, defStyle, 0);
            this.color = array.getColor(R.styleable.ArrowView_arrowColor, 0xFF0000FF);
            // getDimensionPixelOffset truncates the converted dimension to whole pixels, and the
            // fallback 2 is already in pixels.
            this.strokeWidth = array.getDimensionPixelOffset(R.styleable.ArrowView_arrowWidth, 2);
            this.direction = array.getInt(R.styleable.ArrowView_arrowDir, 3);
            array.recycle();
        }

        this.paint.setAntiAlias(true);
        // STROKE style draws only the outline, so the open path of three points shows as two lines
        // and not as a filled triangle.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX;
        float startY;
        float middleX;
        float middleY;
        float endX;
        float endY;
        // Each case places the two arm ends and the apex as fractions of the view size. Any value
        // other than 0, 1 or 2 falls through to the downward case. For 0 in a 40x40 view the path
        // runs (0,30) to (20,10) to (40,30), so the tip is on top.
        switch (this.direction) {
            case 0:
                startX = 0;
                startY = this.getHeight() * 0.75f;
                // getWidth() / 2 is integer division, so an odd width puts the apex half a pixel
                // left of centre.
                middleX = this.getWidth() / 2;
                middleY = this.getHeight() * 0.25f;
                endX = this.getWidth();
                endY = this.getHeight() * 0.75f;
                break;
            case 1:
                startX = this.getWidth() * 0.75f;
                startY = 0;
                middleX = this.getWidth() * 0.25f;
                middleY = this.getHeight() / 2;
                endX = this.getWidth() * 0.75f;
                endY = this.getHeight();
                break;
            case 2:
                startX = this.getWidth() * 0.25f;
                startY = 0;
                middleX = this.getWidth() * 0.75f;
                middleY = this.getHeight() / 2;
                endX = this.getWidth() * 0.25f;
                endY = this.getHeight();
                break;
            default:
                startX = 0;
                startY = this.getHeight() * 0.25f;
                middleX = this.getWidth() / 2;
                middleY = this.getHeight() * 0.75f;
                endX = this.getWidth();
                endY = this.getHeight() * 0.25f;
                break;
        }
        // The Path is a field reused across frames, so it must be reset first or the new segments
        // would be appended to the previous arrow.
        this.path.reset();
        this.path.moveTo(startX, startY);
        this.path.lineTo(middleX, middleY);
        this.path.lineTo(endX, endY);
        canvas.drawPath(this.path, this.paint);
    }

    /**
     * 设置箭头颜色
     */
    public void setArrowColor(int color) {
        this.color = color;
        this.paint.setColor(this.color);
        this.invalidate();
    }

    public void setArrowWidth(int width) {
        this.strokeWidth = width;
        this.paint.setStrokeWidth(this.strokeWidth);
        this.invalidate();
    }

    /**
     * 0:上 1:左 2:右 3:下
     *
     * @param direction
     */
    public void setDirection(int direction) {
        // Values outside 0 to 2 draw the downward arrow. A redraw is all that is needed, because
        // coordinates are computed in onDraw.
        this.direction = direction;
        this.invalidate();
    }
}
