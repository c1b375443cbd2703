/*
 * Draws a fixed resource bitmap over the normal ImageView content. The bitmap is decoded when the
 * view is attached to a window and recycled when it is detached, so the memory is held only while
 * the view is on screen.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrenor.tools.booster.R;

public class WhiteListIconView extends ImageView {
	private Bitmap bitmap;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	/**
	 * With this false, which is its default, onDraw draws the bitmap at its natural size at the
	 * top-left; the two rects are used only when it is true.
	 */
	private boolean useSrcRect;
	private Paint paint;

	public WhiteListIconView(Context context) {
		super(context);
		initPaint();
	}

	public WhiteListIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Decodes again after a detach, since detaching recycles the bitmap and sets the field to
		// null.
		if (bitmap == null || bitmap.isRecycled()) {

			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_boost_app_already_icon);

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycling frees the pixels at once; the field is set to null so the next attach decodes
		// a fresh copy.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super draws the ImageView's own content first, so the bitmap is painted on top of it.
		super.onDraw(canvas);
		if (useSrcRect) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		} else {
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}
}
