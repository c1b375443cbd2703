/*
 * Draws a horizontal row of page-indicator dots centred in the view. The dot at currentIndex uses
 * the selected colour and the rest use the unselected colour. onDraw computes the dot x positions
 * when they are missing and caches them in an array. The setters clear that cache and invalidate,
 * so the next draw rebuilds it.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ui.lib.R;

public class IndicatorView extends View {

    /**
     * Cached x centres of the dots; null means they must be recomputed on the next draw.
     */
    private int[] dotPositions;

    private int centerX;

    private int centerY;

    private final Paint paint;

    private int radius;

    private int selectColor = 0xFFFFFFFF;

    private int unSelectColor = 0x88FFFFFF;

    /**
     * With no attribute set, margin and radius stay 0 while count stays 1.
     */
    private int margin;

    private int count = 1;

    private int currentIndex = 0;

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyle, 0);
            this.count = array.getInt(R.styleable.IndicatorView_count, 1);
            this.currentIndex = array.getInt(R.styleable.IndicatorView_currentIndex, 0);
            this.selectColor = array.getColor(R.styleable.IndicatorView_selectColor, 0xFFFFFFFF);
            this.unSelectColor = array.getColor(R.styleable.IndicatorView_unSelectColor, 0x88FFFFFF);
            this.margin = array.getDimensionPixelOffset(R.styleable.IndicatorView_margin, 10);
            // The default radius is half the margin. With the 10 px default margin, each dot is 10
            // px wide and the gap equals one diameter.
            this.radius = array.getDimensionPixelOffset(R.styleable.IndicatorView_radius, this.margin / 2);
            array.recycle();
        }
        this.paint.setAntiAlias(true);
        this.paint.setColor(0xFFFFFFFF);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.centerX = this.getWidth() / 2;
        this.centerY = this.getHeight() / 2;

        // Positions are rebuilt only when null, so they keep the centerX from the draw that built
        // them.
        if (this.dotPositions == null) {
            if (this.count > 0) {
                this.dotPositions = new int[this.count];
                // Adjacent dots are 2 * radius + margin apart. For an odd count the middle dot
                // sits on centerX; count 3 at width 100, radius 5 and margin 10 gives 30, 50 and
                // 70.
                int half = this.count / 2;
                if (this.count % 2 == 1) {
                    this.dotPositions[half] = centerX;
                    for (int i = 0; i < half; i++) {
                        this.dotPositions[i + 1 + half] = centerX + (this.radius * 2 + this.margin) * (i + 1);
                        this.dotPositions[half - (i + 1)] = centerX - (this.radius * 2 + this.margin) * (i + 1);
                    }
                } else {
                    // For an even count the two middle dots sit half a step either side of
                    // centerX. Count 4 with the same sizes gives 20, 40, 60 and 80.
                    this.dotPositions[half] = centerX + this.margin / 2 + this.radius;
                    this.dotPositions[half - 1] = centerX - this.margin / 2 - this.radius;
                    for (int i = 0; i < half - 1; i++) {
                        this.dotPositions[i + 1 + half] = this.dotPositions[half] + (this.radius * 2 + this.margin) * (i + 1);
                        this.dotPositions[half - 1 - (i + 1)] = this.dotPositions[half - 1] - (this.radius * 2 + this.margin) * (i + 1);
                    }
                }
            } else {
                // A count of zero or less leaves no dots to draw.
                this.dotPositions = null;
            }
        }

        if (this.dotPositions != null) {
            for (int i = 0; i < this.dotPositions.length; i++) {
                // An index outside 0 to count - 1 leaves every dot in the unselected colour.
                if (i == this.currentIndex) {
                    this.paint.setColor(this.selectColor);
                } else {
                    this.paint.setColor(this.unSelectColor);
                }
                canvas.drawCircle(this.dotPositions[i], this.centerY, this.radius, this.paint);
            }
        }
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        // Also clears the cached positions, so the next draw recomputes them from the current
        // width.
        this.dotPositions = null;
        this.invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        // Positions must be rebuilt because the array length equals count.
        this.dotPositions = null;
        this.invalidate();
    }
}
