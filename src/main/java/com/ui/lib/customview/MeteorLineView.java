/*
 * Draws five fixed diagonal strokes, each rising up and to the right at 45 degrees, placed by
 * fractions of the view's width and height and alternating between two translucent white shades.
 * Every call to onDraw recomputes the positions from the current size, reusing the same start and
 * length fields for each stroke in turn.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.commonlib.utils.StatusBarUtils;

public class MeteorLineView extends View {

    private int dimColor;
    private int brightColor;
    private final Paint paint;
    private int startX;
    private int startY;
    private int lineLength;
    private int width;
    private int height;

    public MeteorLineView(Context context) {
        super(context);
        this.dimColor = Color.parseColor("#55ffffff");
        this.brightColor = Color.parseColor("#88ffffff");
        this.paint = new Paint();
        initPaint(context);
    }

    public MeteorLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dimColor = Color.parseColor("#55ffffff");
        this.brightColor = Color.parseColor("#88ffffff");
        this.paint = new Paint();
        initPaint(context);
    }

    public MeteorLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.dimColor = Color.parseColor("#55ffffff");
        this.brightColor = Color.parseColor("#88ffffff");
        this.paint = new Paint();
        initPaint(context);
    }

    private void initPaint(Context context) {
        // The stroke is 1 dp thick, converted to pixels by StatusBarUtils.dpToPx.
        this.paint.setStrokeWidth(StatusBarUtils.dpToPx(context, 1f));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.width = getWidth();
        this.height = getHeight();
        // Every length is a multiple of this unit. With width 600 the unit is 100, so the first
        // stroke runs from (0, h/2) to (100, h/2 - 100). Integer division gives 0 for widths under
        // 6, which makes every stroke a single point.
        int unit = this.width / 6;
        this.paint.setColor(this.brightColor);
        this.startX = 0;
        this.startY = this.height / 2;
        this.lineLength = unit;
        // The end point moves the same amount right and up, which gives the 45-degree slope.
        canvas.drawLine((float) startX, (float) startY,
                (float) (startX + this.lineLength), (float) (startY - this.lineLength), this.paint);
        this.paint.setColor(this.dimColor);
        this.startX = this.width / 6;
        // Starts on the bottom edge and is half a unit long, so with width 600 it covers x 100 to
        // 150.
        this.startY = this.height;
        this.lineLength = unit / 2;
        canvas.drawLine((float) startX, (float) startY,
                (float) (startX + this.lineLength), (float) (startY - this.lineLength), this.paint);
        this.paint.setColor(this.dimColor);
        this.startX = this.width / 4;
        this.startY = this.height / 4;
        this.lineLength = unit / 2;
        canvas.drawLine((float) startX, (float) startY,
                (float) (startX + this.lineLength), (float) (startY - this.lineLength), this.paint);

        this.paint.setColor(this.dimColor);
        // The cast truncates the result: with width 600 the stroke starts at x 360.
        this.startX = (int) (((float) this.width) * 0.6f);
        this.startY = this.height / 2;
        this.lineLength = unit / 2;
        canvas.drawLine((float) startX, (float) startY,
                (float) (startX + this.lineLength), (float) (startY - this.lineLength), this.paint);

        this.paint.setColor(this.brightColor);
        // With width 600 the stroke starts at x 480 and ends at 580.
        this.startX = (int) (((float) this.width) * 0.8f);
        this.startY = this.height / 3;
        this.lineLength = unit;
        canvas.drawLine((float) startX, (float) startY,
                (float) (startX + this.lineLength), (float) (startY - this.lineLength), this.paint);
    }
}
