/*
 * Fills a white arch across the view's width using a quadratic curve from the bottom-left to the
 * bottom-right corner. The path is cached and rebuilt only when the view's width or height
 * changes.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.renrenor.tools.booster.R;

public class TopArchView extends View {
	Paint paint = null;
	int color = 0;
	int lastWidth = 0;
	int lastHeight = 0;
	Path path = null;

	public TopArchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public TopArchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		Resources res = getResources();
		color = res.getColor(R.color.white_bg);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int curWidth = getWidth();
		int curHeight = getHeight();
		boolean sizeChanged = (lastWidth != curWidth || lastHeight != curHeight);

		// The path is rebuilt only when the size differs from the last draw, or on the first draw.
		if (sizeChanged || path == null) {
			if (path == null) {
				path = new Path();
			}
			path.reset();
			path.moveTo(0, curHeight);
			// With the control point at y = -height, the curve's middle reaches 0.25·h + 0.5·(-h)
			// + 0.25·h = 0, so the arch's top just touches the view's top edge.
			path.quadTo(curWidth / 2, -curHeight, curWidth, curHeight);
			path.lineTo(0, curHeight);
			path.close();
			lastWidth = curWidth;
			lastHeight = curHeight;
		}
		if (path != null) {
			canvas.drawPath(path, paint);
		}
	}
}
