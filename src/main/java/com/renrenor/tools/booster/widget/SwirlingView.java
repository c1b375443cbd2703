/*
 * Lays out two copies of one image inside an inner frame. One is mirrored and turned, and the
 * other is a smaller copy turned by -40 degrees. The inner frame's size is found on the first draw
 * and kept in static fields shared by all instances, so later instances start at that size. That
 * size is capped at 60% of the screen width, and the smaller image always takes 88% of it.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrenor.tools.booster.R;

public class SwirlingView extends FrameLayout {
	/**
	 * Static, so the first instance to measure sets the size for every SwirlingView created later
	 * in the process; zero means not measured yet.
	 */
	private static int cachedWidth;
	private static int cachedHeight;
	private boolean sized;
	private final Interpolator interpolator = new LinearInterpolator();

	private FrameLayout swirlLayout;
	private ImageView flippedImage;
	private ImageView rotatingImage;
	private int imageResId;
	private boolean repeatAnim = true;

	private Callback callback;

	public interface Callback {
	}

	public SwirlingView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SwirlingView, defStyle, 0);
			// Index 0 of the SwirlingView styleable; with no such attribute the id is 0 and no
			// image is set.
			imageResId = a.getResourceId(0, 0);
			a.recycle();
		}

		swirlLayout = new FrameLayout(context);

		FrameLayout.LayoutParams swirlLayoutLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Uses the width found by an earlier instance straight away, so later views skip the
		// resize on first draw.
		if (cachedWidth != 0) {
			swirlLayoutLP.width = cachedWidth;
		}
		swirlLayoutLP.gravity = Gravity.CENTER;
		swirlLayout.setLayoutParams(swirlLayoutLP);

		// Mirrored copy of the image.
		flippedImage = new ImageView(context);
		FrameLayout.LayoutParams flippedImageLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		flippedImageLP.gravity = Gravity.CENTER;
		flippedImage.setLayoutParams(flippedImageLP);
		flippedImage.setImageResource(imageResId);

		// Flipping X and then turning 180 degrees gives the image mirrored top to bottom.
		flippedImage.setScaleX(-1f);
		flippedImage.setRotation(-180);

		swirlLayout.addView(flippedImage);

		rotatingImage = new ImageView(context);
		FrameLayout.LayoutParams rotatingImageLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		if (cachedWidth != 0) {
			// For example, a cached width of 648 gives 648 × 0.88 = 570.24, which becomes 570 px
			// square.
			rotatingImageLP.width = rotatingImageLP.height = (int) (cachedWidth * .88f);
		}
		rotatingImageLP.gravity = Gravity.CENTER;
		rotatingImage.setLayoutParams(rotatingImageLP);
		rotatingImage.setImageResource(imageResId);

		rotatingImage.setRotation(-40);
		swirlLayout.addView(rotatingImage);

		addView(swirlLayout);

		if (cachedWidth != 0 && !sized) {
			sized = true;
		}
	}

	public SwirlingView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setCallback(final Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Sizes are read only after super has laid out and drawn the children, and only while
		// either cached value is still 0.
		if (cachedWidth == 0 || cachedHeight == 0) {
			if (swirlLayout != null) {
				cachedWidth = swirlLayout.getWidth();
				cachedHeight = swirlLayout.getHeight();
			}
			if (cachedWidth != 0 && cachedHeight != 0) {
				// This is a cap, not a floor. For example, on a 1080 px wide screen the cap is
				// 648, so a measured 900 is cut to 648.
				int minWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
				if (cachedWidth > minWidth) {
					cachedWidth = minWidth;
					ViewGroup.LayoutParams lp = swirlLayout.getLayoutParams();
					lp.width = minWidth;
					swirlLayout.setLayoutParams(lp);
				}

				if (rotatingImage != null) {
					int imageSize = (int) (cachedWidth * 0.88f);
					ViewGroup.LayoutParams imageLp = rotatingImage
							.getLayoutParams();
					imageLp.width = imageSize;
					imageLp.height = imageSize;
					rotatingImage.setLayoutParams(imageLp);

				}
				if (!sized) {
					sized = true;
				}
			}
		}
		// Keep redrawing until the layout has a size.
		if (cachedWidth == 0 || cachedHeight == 0) {

			invalidate();
		}
	}

	public void setImageResource(int resId) {
		if (flippedImage != null) {
			flippedImage.setImageResource(resId);
		}
		if (rotatingImage != null) {
			rotatingImage.setImageResource(resId);
		}
	}
	
	public FrameLayout getSwirlLayout() {
		return swirlLayout;
	}

	public void setIsRepeatAnim(boolean isRepeat) {
		repeatAnim = isRepeat;
	}
}
