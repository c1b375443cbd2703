// Stands in for the Nox update SDK's guide banner: an image with the settings switch's title and summary drawn over it.
package com.azck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import ui.guide.UnknownSourceUtils;

public class GuideBannerImageView extends ImageView {
    public CharSequence title;
    public CharSequence summary;
    private final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint summaryPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public GuideBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(16 * density);
        summaryPaint.setColor(Color.GRAY);
        summaryPaint.setTextSize(12 * density);
    }

    /**
     * Draws the current title and summary again.
     */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padding = getPaddingLeft();
        int width = getWidth() - padding - getPaddingRight();
        if (width <= 0) {
            return;
        }
        Layout titleLayout = UnknownSourceUtils.buildLayout(title, titlePaint, width);
        Layout summaryLayout = UnknownSourceUtils.buildLayout(summary, summaryPaint, width);
        canvas.save();
        canvas.translate(padding, getPaddingTop());
        titleLayout.draw(canvas);
        canvas.translate(0, titleLayout.getHeight());
        summaryLayout.draw(canvas);
        canvas.restore();
    }
}
