/*
 * Paints a tall gradient bitmap through a moving window to fake a scrolling background. The bitmap
 * is stretched to the bounds' width and sixteen times their height. offsetRatio from 0 to 1 then
 * slides the shown band from its top sixteenth to its bottom sixteenth.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.renrenor.tools.booster.R;

public final class ScrollingGradientDrawable extends Drawable {
	Bitmap gradientBitmap = null;
	private Context context = null;
	/**
	 * Read on each draw; changing the field does not call invalidateSelf, so a redraw must be
	 * asked for separately.
	 */
	public float offsetRatio = 0.0F;
	private Matrix matrix = null;
	private Paint paint = null;
	private BitmapShader shader = null;

	public ScrollingGradientDrawable(Context context) {
		this.context = context;
		gradientBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.gradient_bg);
		paint = new Paint();
		matrix = new Matrix();
	}

	@Override
	public final void draw(Canvas canvas) {
		int gH = gradientBitmap.getHeight();
		int gW = gradientBitmap.getWidth();

		// The shader is made once; only its local matrix changes between draws.
		if (shader == null) {
			shader = new BitmapShader(gradientBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		Rect rect = getBounds();

		int dH = rect.bottom - rect.top;
		float scaleX = (rect.right - rect.left) / (0.0F + gW);
		float scaleY = dH * 16 / (0.0F + gH);

		// The matrix is reset each draw so scale and shift don't pile up. The shift is added after
		// the scale, so it is in canvas pixels. For example, bounds 100 high make the image 1600
		// high, and an offsetRatio of 0.5 shifts it up 750 so rows 750 to 850 show.
		matrix.reset();
		matrix.preScale(scaleX, scaleY);
		matrix.postTranslate(0.0F, -dH * 15 * offsetRatio);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawRect(rect, paint);
	}

	@Override
	public final int getOpacity() {
		// Claims full opacity whatever alpha the paint has, so views behind it may be skipped when
		// drawing.
		return PixelFormat.OPAQUE;
	}

	@Override
	public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}
}
