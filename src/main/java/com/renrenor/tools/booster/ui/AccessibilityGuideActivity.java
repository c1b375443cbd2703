/*
 * Shows an overlay that demonstrates a tap: a hand image slides up and bounces while a clicked
 * highlight fades in and out, looping until the user taps anywhere or, when started with
 * autoFinish, after three loops. start launches it with a slide-down transition and startDelayed
 * posts that launch 600 ms later on a static handler. The animation chain is built once in
 * startAnimation and torn down in onDestroy, which also clears pending delayed launches.
 */
package com.renrenor.tools.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.android.commonlib.utils.StatusBarUtils;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

public class AccessibilityGuideActivity extends ProcessBaseActivity implements View.OnClickListener{

    /**
     * Shared by all instances and by startDelayed; a delayed launch posted here is dropped
     * whenever any instance's onDestroy clears this handler.
     */
    private static Handler handler3 = new Handler();

    private ImageView pointingHandView;
    private ValueAnimator alphaAnimator;
    private ObjectAnimator translateAnimator;
    ImageView clickedImage;

    /**
     * A null activity is ignored. The extra tells the new instance whether to close itself after
     * three animation loops.
     */
    public static void start(Activity activity, boolean autoFinish){
        if (activity != null) {
            Intent intent = new Intent(activity, AccessibilityGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_auto_finish", autoFinish);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_translate_down_in, R.anim.anim_translate_still);
        }
    }

    /**
     * Always launches with autoFinish false, so a delayed guide stays until the user taps; any
     * exception thrown by the launch is swallowed.
     */
    public static void startDelayed(final Activity activity){
        if (handler3 != null) {
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        start(activity, false);
                    } catch (Exception e){}
                }
            }, 600);
        }
    }

    /**
     * autoFinish comes from the start intent; clickCount counts completed animation loops, not
     * user taps.
     */
    boolean autoFinish;
    int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_guide);
        pointingHandView = (ImageView) findViewById(R.id.accessibility_guide_pointing_hand);
        clickedImage = (ImageView) findViewById(R.id.accessibility_guide_dialog_img_clicked);
        findViewById(R.id.accessibility_guide_button).setOnClickListener(this);
        // Both the root and the button close the guide, so a tap anywhere on the overlay dismisses
        // it.
        findViewById(R.id.accessibility_guide_root).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            autoFinish = intent.getBooleanExtra("extra_auto_finish", false);
        }

        setStatusBarColor(getResources().getColor(R.color.black_alpha_70));
        startAnimation();
    }

    /**
     * Guards against building and starting the chain twice; it is reset in onDestroy.
     */
    private boolean animationStarted;

    AnimatorSet rotateAnimator;
    AnimatorSet sequenceAnimator;


    private void startAnimation(){
        if (!animationStarted){
            animationStarted = true;
            // The upward travel is 40 dp converted to pixels, so the slide distance looks the same
            // across screen densities.
            float translateY = StatusBarUtils.dpToPx(getApplicationContext(), 40);
            rotateAnimator = new AnimatorSet();
            rotateAnimator.playTogether(
                    ObjectAnimator.ofFloat(pointingHandView, View.ROTATION_X, 0f, 30f, 0f),
                    ObjectAnimator.ofFloat(pointingHandView, View.SCALE_X, 1f, 0.9f, 1f),
                    ObjectAnimator.ofFloat(pointingHandView, View.SCALE_Y, 1f, 0.9f, 1f));
            rotateAnimator.setDuration(600);
            translateAnimator = ObjectAnimator.ofFloat(pointingHandView, View.TRANSLATION_Y, 0f, -translateY);
            translateAnimator.setDuration(600);
            // When the slide-up ends, the press bounce (tilt to 30 degrees and shrink to 90% then
            // back, 600 ms) starts; it is not part of the sequence, so it plays at the same time
            // as the following fade.
            translateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rotateAnimator.start();
                }
            });

            // Fades the clicked image from 0 to 0.5 alpha over 450 ms, then repeats once in
            // reverse back to 0, so one pass lasts 900 ms and leaves the highlight hidden.
            alphaAnimator =  ValueAnimator.ofFloat(0, 0.5f);
            alphaAnimator.setDuration(450);
            alphaAnimator.setRepeatCount(1);
            alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    clickedImage.setAlpha(value);
                }
            });

            sequenceAnimator = new AnimatorSet();
            // The sequence is slide-up then fade; the first run waits 500 ms before starting.
            sequenceAnimator.playSequentially(translateAnimator, alphaAnimator);
            sequenceAnimator.setStartDelay(500);
            sequenceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // With autoFinish, each completed loop increments clickCount and the third end
                    // finishes the activity: loops 1 and 2 restart, loop 3 closes the screen.
                    if (autoFinish){
                        clickCount++;
                        if (clickCount >= 3) {
                            finish();
                            return;
                        }
                    }

                    // Later loops restart after a shorter 300 ms pause; restarting from its own
                    // end listener keeps the loop going until autoFinish or a tap stops it.
                    sequenceAnimator.setStartDelay(300);
                    sequenceAnimator.start();
                }
            });
            sequenceAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accessibility_guide_root:
            case R.id.accessibility_guide_button:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clickCount = 0;
        animationStarted = false;
        // Listeners are removed before cancelling so the end callbacks fired by cancel cannot
        // restart the sequence or start the bounce again; rotateAnimator is assigned in the same
        // block as the other three, so it is non-null whenever they are.
        if (translateAnimator != null && alphaAnimator != null && sequenceAnimator != null){
            translateAnimator.removeAllListeners();
            alphaAnimator.removeAllListeners();
            sequenceAnimator.removeAllListeners();
            if (translateAnimator.isRunning()) {
                translateAnimator.cancel();
            }
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            if (alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
            if (sequenceAnimator.isRunning()) {
                sequenceAnimator.cancel();
            }
        }
		// Clears every pending delayed launch on the shared static handler, not only ones tied to
		// this instance.
		if (handler3 != null) {
			handler3.removeCallbacksAndMessages(null);
		}

    }
}
