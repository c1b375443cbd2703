/*
 * Full-screen transparent overlay that loops a hint animation: a hand rises and taps while a
 * highlighted image fades in and out. show adds the view to the WindowManager and registers a
 * HomeKeyWatcher; dismiss removes it and unregisters, and the shown flag keeps these paired.
 * Touches, the back key, the action button, home or recent-apps presses and the screen turning off
 * all lead to dismiss. Animators are built on the first show and torn down in
 * onDetachedFromWindow, which also stops the self-restarting loop.
 */
package com.renrenor.tools.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.utils.StatusBarUtils;
import com.renrenor.global.utils.WindowTypeUtils;
import com.renrenor.tools.booster.R;
import org.interlaken.common.utils.SystemServices;

/**
 * Window to guide user through authorization<br>
 *
 */
public final class AuthorizationWindow extends FrameLayout implements View.OnClickListener {
    private WindowManager windowManager;
    private final Handler handler;
    private Context context;
    private HomeKeyWatcher controller;
    private HomeKeyWatcher.HomeKeyListener dismissListener;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Replaces View visibility as the answer of isShown, so show and dismiss know whether this
     * view was added to the window.
     */
    private boolean shown;
    private TextView actionButton;
    private ImageView pointingHand;
    ImageView clickedImage;
    AnimatorSet pointerSet;
    AnimatorSet fadeSet;
    private ObjectAnimator translateAnimator;
    private ValueAnimator alphaAnimator;
    /**
     * Set when the animators are built and reset on detach, so the next show builds fresh ones.
     */
    private boolean animationPrepared;

    public AuthorizationWindow(Context context) {
        super(context);
        layoutParams = new WindowManager.LayoutParams();
        handler = new Handler();
        controller = null;
        // Home and recent-apps presses dismiss only while shown, so a callback arriving after
        // dismiss does nothing.
        dismissListener = new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                if (isShown()) {
                    dismiss();
                }
            }

            @Override
            public void onRecentAppsPressed() {
                if (isShown()) {
                    dismiss();
                }
            }
        };

        this.context = context;
        windowManager = (WindowManager) SystemServices.getSystemService(context, Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.authorization_window, this);
        actionButton = (TextView) findViewById(R.id.authorization_window_button);
        pointingHand = (ImageView) findViewById(R.id.authorization_window_pointing_hand);
        clickedImage = (ImageView) findViewById(R.id.authorization_window_dialog_img_clicked);
        actionButton.setOnClickListener(this);
        // -1 is MATCH_PARENT, so the overlay covers the whole screen.
        layoutParams.height = -1;
        layoutParams.width = -1;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.type = WindowTypeUtils.getOverlayWindowType(false);
        // Touches outside still reach other windows, while outside touches are reported here as
        // ACTION_OUTSIDE events, which the touch listener below also turns into a dismiss.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Focus lets the key listener receive the back key; the listener returns false so the
        // event continues to other handlers.
        setFocusableInTouchMode(true);
        setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches this view closes the overlay and is consumed.
                dismiss();
                return true;
            }

        });
        controller = new HomeKeyWatcher(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void show() {
        if (!isShown()) {
            try {
                // Failures here are swallowed and the code below runs either way.
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
                // Prevent crash
            }
        }
        shown = true;
        controller.listener = dismissListener;
        controller.register();
        if (!animationPrepared) {
            animationPrepared = true;
            // The hand rises 40 dp over 600 ms; when that ends, pointerSet presses it by tilting
            // and shrinking to 0.9 and back, also over 600 ms.
            float dis = StatusBarUtils.dpToPx(context, 40);
            pointerSet = new AnimatorSet();
            pointerSet.playTogether(
                    ObjectAnimator.ofFloat(pointingHand, View.ROTATION_X, 0, 30, 0)
                    , ObjectAnimator.ofFloat(pointingHand, View.SCALE_X, 1, 0.9f, 1)
                    , ObjectAnimator.ofFloat(pointingHand, View.SCALE_Y, 1, 0.9f, 1)
            );
            pointerSet.setDuration(600);
            translateAnimator = ObjectAnimator.ofFloat(pointingHand, View.TRANSLATION_Y, 0, -dis);
            translateAnimator.setDuration(600);
            translateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pointerSet.start();
                }
            });
            // Alpha goes from 0 to 0.5 in 450 ms, then back to 0 through one reversed repeat, so
            // one pass lasts 900 ms.
            alphaAnimator = ValueAnimator.ofFloat(0, 0.5f);
            alphaAnimator.setDuration(225 * 2);
            alphaAnimator.setRepeatCount(1);
            alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaValue = (float)animation.getAnimatedValue();
                    clickedImage.setAlpha(alphaValue);
                }
            });
            fadeSet = new AnimatorSet();
            // The fade starts when the rise ends, running alongside pointerSet. The whole set
            // first waits 500 ms, and each later pass waits 300 ms because the end listener
            // restarts it.
            fadeSet.playSequentially(translateAnimator, alphaAnimator);
            fadeSet.setStartDelay(500);
            fadeSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeSet.setStartDelay(300);
                    fadeSet.start();
                }
            });
            fadeSet.start();
        }
    }

    public final void dismiss() {
        // Clears any pending autoDismissTask before removing the view.
        handler.removeCallbacks(autoDismissTask);

        // The shown guard makes repeated calls, e.g. a touch followed by the back key, remove the
        // view and unregister only once.
        if (isShown()) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                // Prevent crash
            }
            shown = false;
            controller.unregister();
            controller.listener = null;
        }
    }

    @Override
    public final boolean isShown() {
        return shown;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoDismissTask);
        animationPrepared = false;
        // Listeners are removed before cancelling, because a cancelled animator reports its end
        // and these listeners would then restart fadeSet or start pointerSet.
        translateAnimator.removeAllListeners();
        alphaAnimator.removeAllListeners();
        fadeSet.removeAllListeners();
        if (translateAnimator.isRunning()) {
            translateAnimator.cancel();
        }
        if (pointerSet.isRunning()) {
            pointerSet.cancel();
        }
        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        if (fadeSet.isRunning()) {
            fadeSet.cancel();
        }
    }

    @Override
    public final void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (screenState == View.SCREEN_STATE_OFF) {
            dismiss();
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.authorization_window_button:
                dismiss();
                break;
            default:
                break;
        }
    }

    private final Runnable autoDismissTask = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };
}
