/*
 * Inflates a horizontal progress strip, a flying bird image, a curve view and a rate label, and
 * places them by pixel margins derived from the full screen width. Callers move things with
 * setBirdPercent, setProgressPercent and setCurveViewProgress, which each store their last value
 * so onConfigurationChanged can recompute sizes and re-apply them. currentColor holds the colour
 * on screen and targetColor the colour changeColor fades to; during a fade, CurveColorEvaluator
 * recolours the curve and an update listener recolours the strip. The bird's frame animation
 * starts in the constructor, stops when the view is hidden and restarts when it is shown.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.ViewUtils;

/**
 * Floating boost progress view with a flying bird.
 *
 */
public class BoostFloatProgressView extends LinearLayout {

	/** Colors. */
	public final int startColor = getResources().getColor(R.color.color_float_boost_bg_start);
	public final int skyBlueColor = getResources().getColor(R.color.sky_blue);

	/**
	 * Colour on screen; setProgressColor and every changeColor frame update it, and the next
	 * changeColor starts its fade from it.
	 */
	public int currentColor;
	/**
	 * End colour for changeColor; the constructor sets it to skyBlueColor and callers may change
	 * it before a fade.
	 */
	public int targetColor;

	/** View showing the progress color. */
	public View colorView;

	private View imgLayout;
	private TextView rateText;
	private ImageView birdImage;
	private View progressLayout;

	private int screenWidth;
	/**
	 * Screen width minus edgeMargin, in pixels; both percentage setters scale it.
	 */
	private int trackLength;

	/**
	 * 60dp converted to pixels, set in computeSizes.
	 */
	private int edgeMargin;

	/**
	 * Last percentages applied, kept so onConfigurationChanged can re-apply them against a new
	 * screen width.
	 */
	private float birdPercent;
	private float progressPercent;

	/**
	 * Cached params are changed in place and passed back through setLayoutParams so the parent
	 * lays them out again.
	 */
	private RelativeLayout.LayoutParams birdLayoutParams;
	private RelativeLayout.LayoutParams progressLayoutParams;

	/** The bird horizontal translation animation. */
	private ObjectAnimator translateAnimator;

	/** The curve view. */
	CurveView curveView;

	/**
	 * Last curve progress, re-applied after a configuration change.
	 */
	private float curveProgress;

	public BoostFloatProgressView(Context context) {
		this(context, null);
	}

	public BoostFloatProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BoostFloatProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Attaches the layout to this view; every findViewById below depends on it.
		inflate(context, R.layout.layout_boost_float_progress, this);
		progressLayout = findViewById(R.id.float_progress_progress_layout);
		imgLayout = findViewById(R.id.float_progress_img_layout);
		colorView = findViewById(R.id.float_progress_color);
		curveView = (CurveView) findViewById(R.id.float_progress_curveview);
		birdImage = (ImageView) findViewById(R.id.float_progress_img);
		rateText = (TextView) findViewById(R.id.float_progress_rate_text);

		// Must run before the percentage setters, which multiply by trackLength and add
		// edgeMargin.
		computeSizes(context);

		// These casts require both views to sit in a RelativeLayout in the inflated layout, or
		// construction throws ClassCastException.
		progressLayoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
		birdLayoutParams = (RelativeLayout.LayoutParams) imgLayout.getLayoutParams();

		// The bird image's background in the layout must be an AnimationDrawable, because
		// startBirdAnimation casts it.
		startBirdAnimation();
		currentColor = startColor;
		targetColor = skyBlueColor;
	}

	/**
	 * Compute the sizes of the screen-dependent fields.
	 */
	private void computeSizes(Context context) {
		// Reads the default display, so the width is the whole screen's, not this view's.
		Display defDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defDisplay.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		edgeMargin = ViewUtils.dpToPx(getContext(), 60.0F);
		// Example: a 1080px screen at density 3 gives edgeMargin 180 and trackLength 900.
		trackLength = screenWidth - edgeMargin;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The screen width changes on rotation, so the sizes are recomputed before the saved
		// values are applied again.
		computeSizes(getContext());
        setBirdPercent(birdPercent);
        setProgressPercent(progressPercent);
        setCurveViewProgress(curveProgress);
	};

	/**
	 * Set the progress color
	 */
	public void setProgressColor(int color) {
		// Recording currentColor here makes a later changeColor fade from the colour just set.
		colorView.setBackgroundColor(color);
		curveView.setColor(color);
		currentColor = color;
	}

	/** Start playing bird image in the progress bar. */
	private void startBirdAnimation() {
		((AnimationDrawable) birdImage.getBackground()).start();
	}

	/**
	 * Move the bird to the given percentage of the track.
	 */
	public void setBirdPercent(float percentage) {
		birdPercent = percentage;
		// Example: trackLength 900 and percentage 0.5 give leftMargin 450; values outside 0..1 are
		// not clamped.
		birdLayoutParams.leftMargin = (int) (trackLength * percentage);
		imgLayout.setLayoutParams(birdLayoutParams);
	}

	/**
	 * Start horizontal translation animation on the bird.
	 */
	public final void startTranslateAnimation() {
		// The animator is reused while it exists; stopTranslateAnimation nulls it, so the next
		// start builds a new one.
		if (translateAnimator == null) {
			// With one value, it animates from the current translationX to 20px over 300ms and
			// swings back and forth until cancelled.
			translateAnimator = ObjectAnimator.ofFloat(imgLayout, "translationX", 20f).setDuration(300);
			translateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			translateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		}
		translateAnimator.start();
	}

	/**
	 * Stop horizontal translation animation on the bird.
	 */
	public final void stopTranslateAnimation() {
		if (translateAnimator != null) {
			// Cancelling leaves the bird wherever it is in mid-swing, so translationX is reset to
			// 0 afterwards.
			translateAnimator.cancel();
			translateAnimator = null;
			ViewCompat.setTranslationX(imgLayout, 0.0f);
		}
	}

	/**
	 * Set the progress bar percentage.
	 * 
	 */
	public void setProgressPercent(float percentage) {
		progressPercent = percentage;
		// Example: edgeMargin 180, trackLength 900 and percentage 0.25 give 180 + 675 = 855, which
		// puts the strip's right edge a quarter of the way along the track.
		progressLayoutParams.rightMargin = edgeMargin + (int) ((1 - percentage) * trackLength);
		progressLayout.setLayoutParams(progressLayoutParams);
	}

	/**
	 * Set the rate text without animation.
	 */
	public void setProgressRateText(String text) {
		updateRateText(text, false);
	}

	/**
	 * Without animation the text changes at once; with animation the label shrinks to scale 0 over
	 * 200ms, swaps its text when that ends, then grows back over another 200ms.
	 */
	public final void updateRateText(final String text, boolean animate) {
		if (rateText == null) {
			return;
		}

		if (!animate) {
			rateText.setText(text);
		} else {
			// shrink the text, change it and then expand it again
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(rateText, "scaleX", 1.0F, 0.0F);
			ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(rateText, "scaleY", 1.0F, 0.0F);
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.setDuration(200);
			animSetXY.playTogether(scaleX1, scaleY1);
			animSetXY.addListener(new AnimatorListenerAdapter() {
				@Override
				public final void onAnimationEnd(Animator animation) {
					// The text is swapped while the label is at scale 0, so the change is not
					// visible.
					rateText.setText(text);

					// Expand the text again
					ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(rateText, "scaleX", 0.0F, 1.0F);
					ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(rateText, "scaleY", 0.0F, 1.0F);
					AnimatorSet animSetXY = new AnimatorSet();
					animSetXY.setDuration(200);
					animSetXY.playTogether(scaleX1, scaleY1);
					animSetXY.start();
				};
			});
			animSetXY.start();
		}
	}

	/**
	 * Set the progress to paint the curve View.
	 */
	/**
	 * Fades the progress colour from the current colour to the target colour.
	 */
	public final void changeColor() {
		// Each frame, the evaluator recolours the curve and the listener below recolours the
		// strip, so both follow the same 500ms fade.
		ValueAnimator animator = ValueAnimator.ofObject(new CurveColorEvaluator(this), currentColor, targetColor);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int color = (Integer) animation.getAnimatedValue();
				colorView.setBackgroundColor(color);
				// Keeping currentColor in step means a new fade starts from the colour actually
				// shown.
				currentColor = color;
			}
		});
		animator.setDuration(500);
		animator.start();
	}

	public void setCurveViewProgress(float progress) {
		this.curveProgress = progress;
		// Stored so onConfigurationChanged can apply it again.
		curveView.setProgress(progress);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		if (birdImage != null) {
			// isShown is false if this view or any ancestor is not visible. Hiding stops the
			// frames and drops the drawable; showing sets anim_list_bird2 again before restarting.
			if (!isShown()) {
				// Repeated hide events find the background already cleared and do nothing.
				if (birdImage.getBackground() != null) {
					((AnimationDrawable) birdImage.getBackground()).stop();
					birdImage.setBackgroundDrawable(null);
				}
			} else {
				birdImage.setBackgroundResource(R.drawable.anim_list_bird2);
				startBirdAnimation();
			}
		}
	};
}
