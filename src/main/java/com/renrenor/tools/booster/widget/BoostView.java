/*
 * A circular gauge: a circle view, a pulsing dot and a pointer all follow one progress value, with
 * low and high labels at the ends of the arc and a spinning loading image in the middle.
 * progressAnimator reports to this view as its update and lifecycle listener, and every value
 * passes through updateProgress, which pushes it to the circle, dot, pointer and optional
 * callback. loadingAnimator rotates the loading image once per second, repeating until it is
 * cancelled. onMeasure sizes the children as fractions of this view, and onLayout places the
 * labels and re-applies the current progress.
 */
package com.renrenor.tools.booster.widget;

import com.renrenor.tools.booster.R;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.animation.AnimatorFactory;
import com.renrenor.tools.booster.common.ViewUtils;

public class BoostView extends FrameLayout implements Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener {

	private TextView lowText;
	private TextView highText;
	private CircleView circleView;
	private ImageView dotView;
	public ImageView pointerView;
	private ImageView loadingView;
	private ImageView loadingBgView;
	// The ring behind the spinner; holders light it up once a boost is done.
	public ImageView lightView;

	/**
	 * Public so callers can set values and start it; since this view listens, every frame reaches
	 * updateProgress with ease-in-out timing.
	 */
	public ValueAnimator progressAnimator;
	private ValueAnimator loadingAnimator;

	/**
	 * Last value passed to updateProgress.
	 */
	private float progress = 0.0f;

	/**
	 * Receives each value from updateProgress before the circle is updated.
	 */
	public interface ProgressCallback {
		public void onProgress(float progress);
	}

	private ProgressCallback progressCallback;

	public BoostView(Context context, AttributeSet attrs) {
		super(context, attrs);

		lowText = null;
		highText = null;
		circleView = null;
		loadingAnimator = null;
		progress = 0.0f;
		progressCallback = null;

		LayoutInflater.from(getContext()).inflate(
				-1311452301, this);

		circleView = (CircleView) findViewById(R.id.battery_circle_view);
		dotView = (ImageView) findViewById(R.id.dot);
		lowText = (TextView) findViewById(R.id.low_text);
		highText = (TextView) findViewById(R.id.high_text);

		pointerView = (ImageView) findViewById(R.id.pointer);
		// -135 degrees is where updateProgress puts the pointer at progress 0.
		pointerView.setRotation(-135);

		loadingView = (ImageView) findViewById(R.id.loading);
		loadingBgView = (ImageView) findViewById(R.id.loading_bg);
		// Both fields refer to the same ImageView.
		lightView = loadingBgView;

		progressAnimator = new ValueAnimator();
		progressAnimator.addUpdateListener(this);
		progressAnimator.addListener(this);
		progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

		loadingAnimator = new ValueAnimator();
		loadingAnimator.addUpdateListener(this);
		loadingAnimator.addListener(this);

		dotView.setBackgroundDrawable(new PulseDrawable(getResources().getColor(
				android.R.color.white)));
		// The dot stays hidden until a progress animation ends above 0.
		dotView.setVisibility(GONE);

		loadingAnimator = AnimatorFactory.animateFloats(
				this,
				new float[] { 0.0F, 360.0F });
		// Turns from 0 to 360 degrees in 1000ms; the accelerate interpolator speeds up each turn,
		// and RESTART jumps back to 0.
		loadingAnimator.setDuration(1000);
		loadingAnimator.setInterpolator(new AccelerateInterpolator());
		loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
		loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
		loadingAnimator
				.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
					@Override
					public final void onAnimationUpdate(ValueAnimator animation) {
						// stop spinning once the view is detached
						if (BoostView.this.getParent() == null) {
							animation.cancel();
						}

						loadingView.setRotation((Float) animation
								.getAnimatedValue());
					}
				});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The circle takes 85% of the measured width here, or 85% of the measured height in the
		// branch below.
		int size = (int) (getMeasuredWidth() * 0.85F);

		if (widthMeasureSpec > heightMeasureSpec) {
			size = (int) (getMeasuredHeight() * 0.85F);
			setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
		}

		circleView.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
						   MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));

		// The pointer is 85% of the circle's size, with its width scaled to keep the ratio
		// super.onMeasure gave it. Example: 40x200 and size 400 give height 340 and width
		// 40*340/200 = 68. A zero height skips this to avoid dividing by zero.
		int pointerSize = (int) (0.85F * (float) size);
		if (pointerView.getMeasuredHeight() != 0){
			pointerView.measure(MeasureSpec.makeMeasureSpec(
									pointerView.getMeasuredWidth() * pointerSize
											/ pointerView.getMeasuredHeight(),
									MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(pointerSize,
										MeasureSpec.EXACTLY));
		}

		// The spinner and its backing ring are 65% of the circle, so 260px for a 400px circle.
		int loadingSize = (int) (0.65F * (float) size);
		loadingView.measure(MeasureSpec.makeMeasureSpec(loadingSize, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(loadingSize, MeasureSpec.EXACTLY));

		loadingBgView.measure(MeasureSpec.makeMeasureSpec(loadingSize, MeasureSpec.EXACTLY),
							  MeasureSpec.makeMeasureSpec(loadingSize, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each label sits beyond an end of the arc, at the radius plus its own width plus 10dp
		// along CircleView's direction for progress 0 or 1; its vertical offset uses the radius
		// alone.
		lowText.setTranslationX((circleView.getMeasuredWidth() / 2 + lowText
				.getMeasuredWidth() + ViewUtils.dpToPx(getContext(), 10.0F))
				* CircleView.progressCos(0.0F));
		lowText.setTranslationY((circleView.getMeasuredHeight() / 2)
				* CircleView.progressSin(0.0F));
		highText.setTranslationX((circleView.getMeasuredWidth() / 2 + highText
				.getMeasuredWidth() + ViewUtils.dpToPx(getContext(), 10.0F))
				* CircleView.progressCos(1.0F));
		highText.setTranslationY((circleView.getMeasuredHeight() / 2)
				* CircleView.progressSin(1.0F));
		// The dot's offset depends on the circle's measured size, which may have just changed, so
		// the current progress is applied again.
		updateProgress(circleView.getProgress());
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The value is cast to Float, so any animator that reports here must animate float values.
		float progress = (Float) animation.getAnimatedValue();
		updateProgress(progress);
		if (!(progress >= 0.99F)) {
			progressAnimator.isStarted();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (animation instanceof ValueAnimator) {
			float value = (Float) ((ValueAnimator) animation).getAnimatedValue();
			updateProgress(value);

			// The dot appears only when an animation ends above 0; at 0 its visibility is left
			// unchanged.
			if (value > 0) {
				dotView.setVisibility(VISIBLE);
				Drawable dotDrawable = dotView.getBackground();
				if (dotDrawable instanceof PulseDrawable) {
					PulseDrawable pulse = (PulseDrawable) dotDrawable;
					pulse.cycleCount = Integer.MAX_VALUE;
					pulse.lastFrameTime = 0L;
					pulse.invalidateSelf();
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (animation instanceof ValueAnimator) {
			// Applies the start value at once, so the gauge jumps there before the first frame.
			float value = (Float) ((ValueAnimator) animation).getAnimatedValue();
			updateProgress(value);
		}
	}

	/**
	 * Example: progress 0.5 gives a pointer rotation of 270*0.5 - 135 = 0, and progress 1 gives
	 * 135. The dot is set at the circle's half-width and half-height along CircleView's direction,
	 * so it stays at the centre until the circle is measured.
	 */
	public final void updateProgress(float value) {
		progress = value;
		if (progressCallback != null) {
			progressCallback.onProgress(progress);
		}
		circleView.setProgress(progress);
		dotView.setTranslationX(CircleView.progressCos(progress)
				* circleView.getMeasuredWidth() / 2.0F);
		dotView.setTranslationY(CircleView.progressSin(progress)
				* circleView.getMeasuredHeight() / 2.0F);
		pointerView.setRotation((float) (270.0F * progress - 135.0F));
	}

	/**
	 * Passing null stops notifications.
	 */
	public void setCallback(ProgressCallback callback) {
		progressCallback = callback;
	}
}
