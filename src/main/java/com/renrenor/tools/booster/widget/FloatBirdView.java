/*
 * A draggable floating bird for a system window. Touch input is sorted into click, long press and
 * drag: a delayed handler message marks a long press, and more than 20 pixels of movement starts a
 * drag. A drag moves the shared WindowManager.LayoutParams and reports through BirdBubbleListener.
 * The class never hands those params to a WindowManager itself. The view also runs a two-frame fly
 * animation and shows a bubble with a memory percentage on the side the bird faces.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.utils.UiUtils;
import com.renrenor.tools.booster.R;

public final class FloatBirdView extends RelativeLayout implements
		View.OnTouchListener {
	/**
	 * Set from the inflated layout in the constructor; the other methods still check it for null.
	 */
	public ImageView birdImage;
	private View bubbleView;
	private ImageView bubbleImage;
	private TextView memoryText;
	private AnimationDrawable flyAnimation;
	/**
	 * The window's params, shared with the caller; drags write x and y into this object.
	 */
	private WindowManager.LayoutParams layoutParams;
	private int screenWidth;
	private int screenHeight;
	public int birdHeight;
	public int birdWidth;
	/**
	 * True when the window's x is left of the screen's middle. It is recomputed on each down and
	 * up, and it picks the bubble side in hideBird.
	 */
	public boolean onLeftSide;
	private int statusBarHeight;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; moves are measured from this point.
	 */
	private int downX;
	private int downY;
	/**
	 * Window position at the last ACTION_DOWN, so a drag adds the finger's offset to where the
	 * window started.
	 */
	private int startX;
	private int startY;
	private int moveX;
	private int moveY;
	private boolean isDragging;
	private boolean isLongPressed;
	private BirdBubbleListener callback;
	private Context context;
	private static final int MESSAGE_LONG_PRESSED = 1;
	private static final int LONG_PRESS_TIMEOUT = 500;
	/**
	 * Receives only MESSAGE_LONG_PRESSED, which is posted LONG_PRESS_TIMEOUT ms after a down and
	 * removed on up or when a drag starts. So a long press fires only if the finger stays down and
	 * still for 500 ms.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_LONG_PRESSED:
				// Set before calling the listener so the following up is not also reported as a
				// click.
				isLongPressed = true;
				if (callback != null) {
					callback.onLongPress();
				}
				break;
			default:
				break;
			}
		}
	};

	public FloatBirdView(Context context,
			WindowManager.LayoutParams layoutParams, int screenWidth,
			int screenHeight, BirdBubbleListener callback) {
		super(context);
		this.context = context;
		this.layoutParams = layoutParams;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.callback = callback;
		// Both sizes come from dimension resources and are cut to whole pixels.
		birdHeight = (int) this.context.getResources().getDimension(
				R.dimen.float_bird_img_height);
		birdWidth = (int) this.context.getResources().getDimension(
				R.dimen.float_bird_img_width);
		statusBarHeight = getStatusBarHeight();
		View rootView = inflate(this.context, R.layout.layout_boost_float, this);
		birdImage = (ImageView) rootView.findViewById(R.id.boost_float_bird_img);
		bubbleImage = (ImageView) rootView.findViewById(R.id.boost_float_bird_img_bubble_img);
		bubbleView = rootView.findViewById(R.id.boost_float_bird_img_bubble);
		memoryText = (TextView) rootView.findViewById(R.id.boost_float_bird_img_bubble_text);
		// The listener is on the inflated root, so touches anywhere in the view reach onTouch.
		rootView.setOnTouchListener(this);
	}

	public final int getDisplayHeight() {
		return birdHeight;
	}

	public final int getDisplayWidth() {
		return birdWidth;
	}

	public final void startFlyAnimation() {
		// setBackground exists only from API 16; on older versions this method does nothing.
		if (Build.VERSION.SDK_INT >= 16) {
			// The drawable is built once and reused until stopFlyAnimation or onVisibilityChanged
			// clears it. Two frames of 100 ms each loop, one full flap every 200 ms.
			if (flyAnimation == null) {
				flyAnimation = new AnimationDrawable();
				Drawable drawable1 = getResources().getDrawable(
						R.drawable.img_bird_fly1);
				Drawable drawable2 = getResources().getDrawable(
						R.drawable.img_bird_fly2);
				flyAnimation.addFrame(drawable1, 100);
				flyAnimation.addFrame(drawable2, 100);
				flyAnimation.setOneShot(false);
			}
			if (birdImage != null) {
				birdImage.setBackground(flyAnimation);
			}
			flyAnimation.start();
		}
	}

	public final void stopFlyAnimation() {
		if (flyAnimation != null) {
			flyAnimation.stop();
		}
		if (birdImage != null) {
			// Leaves the first fly frame as a still image. Clearing the field means the next start
			// builds a new drawable.
			birdImage.setBackgroundResource(R.drawable.img_bird_fly1);
		}
		flyAnimation = null;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are screen-based, so they stay steady while the window under the finger
		// moves.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		// Action 0 is ACTION_DOWN. For example, with a screen width of 1080, an x of 500 is below
		// 540, so onLeftSide is true.
		case 0:
			onLeftSide = ((layoutParams.x < screenWidth / 2));
			downX = x;
			downY = y;
			startX = layoutParams.x;
			startY = layoutParams.y;
			moveX = 0;
			moveY = 0;
			if (callback != null) {
				callback.onDown(x);
			}
			isDragging = false;
			isLongPressed = false;
			// Removing first keeps a single pending long-press message even after a quick second
			// press.
			handler.removeMessages(MESSAGE_LONG_PRESSED);
			handler.sendEmptyMessageDelayed(MESSAGE_LONG_PRESSED,
					LONG_PRESS_TIMEOUT);
			break;
		// Action 1 is ACTION_UP. A drag ends with a final onDrag(true). Otherwise it is a click
		// unless a long press has already fired.
		case 1:
			handler.removeMessages(MESSAGE_LONG_PRESSED);
			onLeftSide = ((layoutParams.x < screenWidth / 2));
			if (isDragging) {
				notifyDrag(true, x, y);
			} else if ((!isLongPressed) && (callback != null)) {
				callback.onClick();
			}
			isLongPressed = false;
			break;
		// Action 2 is ACTION_MOVE. A drag starts once either offset goes past 20 px. For example,
		// a move of (25, 3) starts one, and a move of (15, 15) does not.
		case 2:
			moveX = (x - downX);
			moveY = (y - downY);
			if (!isDragging) {
				if ((Math.abs(moveX) > 20) || (Math.abs(moveY) > 20))
					isDragging = true;
			}
			if (isDragging) {
				// A drag cancels a pending long press, so moving the bird never also counts as a
				// long press.
				handler.removeMessages(MESSAGE_LONG_PRESSED);
				// For example, a start x of 100 and a moveX of 30 gives 130. On the right side,
				// half of birdHeight is then subtracted.
				layoutParams.x = (startX + moveX);
				layoutParams.y = (startY + moveY);
				if (!onLeftSide) {
					layoutParams.x = (layoutParams.x - birdHeight / 2);
				}
				notifyDrag(false, x, y);
			}
			break;
		default:
			break;
		}
		// Returning false reports the event as not consumed by this listener.
		return false;
	}

	public final void hideBird(boolean animated) {
		if (birdImage != null) {
			// The animated branch fades the image to alpha 0 over 500 ms and clears its background
			// at the end, but leaves visibility and the bubble as they are. The instant branch
			// hides the image and shows the bubble on the onLeftSide side.
			if (animated) {
				ViewPropertyAnimator animator = birdImage.animate();
				animator.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (birdImage != null) {
							birdImage.setBackgroundDrawable(null);
						}
					}
				});
				animator.alpha(0.0f).setDuration(500L);
				animator.start();
			} else {
				birdImage.setVisibility(View.GONE);
				birdImage.setBackgroundDrawable(null);
			}
		}

		if (!animated) {
			showBubble(true, onLeftSide, false);
		}
	}

	/**
	 * Brings the bird image back after hideBird, at full opacity.
	 */
	public final void showBirdImage() {
		if (birdImage != null) {
			birdImage.setAlpha(1.0F);
			birdImage.setVisibility(View.VISIBLE);
			// With a fly animation present, that drawable stays as the background.
			if (flyAnimation == null) {
				birdImage.setBackgroundResource(R.drawable.img_bird_fly1);
			}
		}
	}

	public final void setMemery(float percent) {
		if (memoryText != null) {
			// The percent is a fraction and is cut, not rounded. For example, 0.456 becomes 45.6,
			// then 45, shown as 45%.
			memoryText.setText((int) (percent * 100.0F) + "%");
		}
	}

	public final void showBubble(boolean visible, boolean leftSide, boolean anim) {
		// Does nothing unless both the text and the bubble were found. Hiding uses INVISIBLE, so
		// the bubble keeps its space in the layout.
		if (null != memoryText && null != bubbleView) {
			bubbleView.setVisibility(visible ? VISIBLE : INVISIBLE);
			setBubbleImgRotation(leftSide);
			if (visible && anim) {
				if (leftSide) {
					// The pivot is the bottom corner on the bird's side, so the bubble grows out
					// from the bird. It relies on measured sizes, which are 0 before the first
					// layout pass.
					bubbleView.setPivotX(0);
				} else {
					bubbleView.setPivotX(bubbleView.getMeasuredWidth());
				}
				bubbleView.setPivotY(bubbleView.getMeasuredHeight());
				ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(bubbleView,
						"scaleX", new float[] { 0.0F, 1.0F });
				ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(bubbleView,
						"scaleY", new float[] { 0.0F, 1.0F });
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(new Animator[] { scaleXAnim, scaleYAnim });
				animatorSet.setDuration(300L);
				animatorSet.start();
			}
		}
	}

	public final void setBubbleImgRotation(boolean leftSide) {
		if (leftSide) {
			// Turning the image 180 degrees about Y mirrors it, so the bubble's tail points the
			// other way on the left side.
			bubbleImage.setRotationY(180.0F);
		} else {
			bubbleImage.setRotationY(0.0F);
		}
	}

	private void notifyDrag(boolean up, int x, int y) {
		if (this.callback != null)
			callback.onDrag(up, x, y);
	}

	public final int getStatusBarHeight() {
		// Zero counts as not fetched yet, so a zero result is fetched again on each call.
		if (statusBarHeight == 0) {
			statusBarHeight = UiUtils.getStatusBarHeight(context);
		}
		return statusBarHeight;
	}

	@Override
	protected final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (callback != null)
			callback.onOrientationChanged(newConfig.orientation);
	}

	@Override
	protected final void onVisibilityChanged(View view, int visibility) {
		super.onVisibilityChanged(view, visibility);
		// isShown also checks the ancestors. Once hidden, the fly animation is stopped and
		// dropped, and startFlyAnimation builds a new one.
		if (!isShown()) {
			if (flyAnimation != null) {
				flyAnimation.stop();
				flyAnimation = null;
			}
			if (birdImage != null)
				birdImage.setBackgroundDrawable(null);
		}
	}

	public static abstract interface BirdBubbleListener {
		public abstract void onDown(int x);

		public abstract void onDrag(boolean release, int x, int y);

		public abstract void onClick();

		public abstract void onLongPress();

		public abstract void onOrientationChanged(int orientation);
	}
}
