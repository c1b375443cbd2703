/*
 * Draws a stroked square or rounded box and, when checked, a three-point tick inside it. Colors,
 * widths, corner radius and the first checked state come from the RegularCheckBox XML attributes.
 * The defaults are black for both colors, a 2 dp tick, a 1 dp box and square corners. One Path is
 * reused and reset on each draw. Each setter updates its field and the matching paint together and
 * then calls invalidate. Clicks toggle the state through setChecked, but only if the view was
 * clickable when it was built.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.commonlib.utils.StatusBarUtils;
import com.ui.lib.R;

public class RegularCheckBox extends View {
    private int tickColor;
    private int boxColor;
    private float tickWidth;
    private float boxWidth;
    public boolean checked;
    private Path path;
    private Paint boxPaint;
    private Paint tickPaint;
    private float boxRadius;
    private int width;
    private int height;

    public RegularCheckBox(Context context) {
        this(context, null);
    }

    public RegularCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegularCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RegularCheckBox);
        tickColor = typedArray.getColor(R.styleable.RegularCheckBox_tickColor, Color.BLACK);
        boxColor = typedArray.getColor(R.styleable.RegularCheckBox_boxColor, Color.BLACK);
        checked = typedArray.getBoolean(R.styleable.RegularCheckBox_checked, false);
        // getDimensionPixelSize returns whole pixels, which are stored here as a float.
        tickWidth = typedArray.getDimensionPixelSize(R.styleable.RegularCheckBox_tickWidth, StatusBarUtils.dpToPx(getContext(), 2.0F));
        boxWidth = typedArray.getDimensionPixelSize(R.styleable.RegularCheckBox_boxWidth, StatusBarUtils.dpToPx(getContext(), 1.0F));
        // Read as a plain float rather than a dimension, so the value is used as raw pixels with
        // no dp scaling.
        boxRadius = typedArray.getFloat(R.styleable.RegularCheckBox_boxRadius, 0);
        typedArray.recycle();

        boxPaint = new Paint();
        tickPaint = new Paint();

        boxPaint.setColor(boxColor);
        // The stroke is centred on the view's edges, so only its inner half lies inside the
        // bounds; doubling it leaves about boxWidth visible.
        boxPaint.setStrokeWidth(boxWidth * 2);
        boxPaint.setAntiAlias(true);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeJoin(Paint.Join.ROUND);
        boxPaint.setStrokeCap(Paint.Cap.ROUND);

        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(tickWidth);
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        path = new Path();

        // isClickable reflects the clickable attribute applied by the View constructor, so making
        // the view clickable later adds no listener.
        if (isClickable()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(!checked);
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The size is cached on the first draw where both are non-zero, and later size changes are
        // not picked up.
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        // A positive radius draws a rounded rectangle, with a new RectF on each draw; otherwise
        // the path traces the four edges.
        if (boxRadius > 0) {
            canvas.drawRoundRect(new RectF(0f,
                            0f,
                            width,
                            height),
                    boxRadius,
                    boxRadius,
                    boxPaint);
        } else {
            path.moveTo(0f, 0f);
            path.lineTo(0f, height);
            path.lineTo(width, height);
            path.lineTo(width, 0f);
            path.close();
            canvas.drawPath(path, boxPaint);
        }
        // The path is cleared of the box outline before the tick is added, so only the tick is
        // stroked with the tick paint.
        path.reset();
        if (checked) {
            // The tick points scale with the cached size: in a 100 x 100 box it runs (20,50) to
            // (40,80) to (80,20).
            path.moveTo(width * 0.2f, height * 0.5f);
            path.lineTo(width * 0.4f, height * 0.8f);
            path.lineTo(width * 0.8f, height * 0.2f);
        }
        // When unchecked, the path is empty and nothing is drawn.
        canvas.drawPath(path, tickPaint);
    }

    /**
     * Change the checked state of this button
     * @param checked The checked state of this button
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public int getTickColor() {
        return tickColor;
    }

    /**
     * The stored values and the paints are updated together, and the view is redrawn.
     */
    public void setTickColor(int tickColor) {
        this.tickColor = tickColor;
        tickPaint.setColor(tickColor);
        invalidate();
    }

    public int getBoxColor() {
        return boxColor;
    }

    public void setBoxColor(int boxColor) {
        this.boxColor = boxColor;
        boxPaint.setColor(boxColor);
        invalidate();
    }

    public float getTickWidth() {
        return tickWidth;
    }

    public void setTickWidth(float tickWidth) {
        this.tickWidth = tickWidth;
        tickPaint.setStrokeWidth(tickWidth);
        invalidate();
    }

    public float getBoxWidth() {
        return boxWidth;
    }

    public void setBoxWidth(float boxWidth) {
        this.boxWidth = boxWidth;
        // The doubling matches the constructor, so the visible inner width stays at about
        // boxWidth.
        boxPaint.setStrokeWidth(boxWidth * 2);
        invalidate();
    }
}
