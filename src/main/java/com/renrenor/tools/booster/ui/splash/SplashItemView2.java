/*
 * Inflates the main splash page: titles, feature rows, meteors, description, star field, and Start
 * and link buttons. Taps on the Start button and the second link button go to a
 * SplashClickListener while clicks are enabled. The intro animation runs from message 1 of
 * animHandler, which SplashView.transformPage posts when this page settles while introPending is
 * set. SplashView also reads the package-visible views and interpolators to move them during
 * scrolling, and hides them again when the first page is shown.
 */
package com.renrenor.tools.booster.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.StatusBarUtils;
import com.renrenor.tools.booster.R;

public class SplashItemView2 extends RelativeLayout implements View.OnClickListener {

    View title1;
    View title2;
    View description;
    TextView startButton;
    View linkButton;
    private View linkButton2;
    private StarView starView;
    View boosterLayout;
    View junkLayout;
    View applockLayout;
    View meteor1;
    View meteor2;
    View meteor3;

    /**
     * Set through setCallback; until then it is null and taps are ignored.
     */
    public SplashView.SplashClickListener clickListener;
    private AnimatorSet meteor1Animator;
    private AnimatorSet meteor2Animator;
    private AnimatorSet meteor3Animator;

    /**
     * Offset in pixels, dpToPx(100); SplashView uses it for this page's parallax and the intro
     * uses it as the description's drop-in distance.
     */
    final int slideDistance;
    final DecelerateInterpolator decelerateInterpolator;
    final DecelerateInterpolator steepInterpolator;

    public SplashItemView2(Context context) {
        this(context, null);
    }

    public SplashItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.layout_splash_item2, this);
        title1 = findViewById(R.id.splash_item2_title1);
        title2 = findViewById(R.id.splash_item2_title2);
        description = findViewById(R.id.splash_item2_description);
        startButton = (TextView) findViewById(R.id.splash_btn_start);
        linkButton = findViewById(R.id.splash_btn_link);
        linkButton2 = findViewById(R.id.splash_btn_link2);
        starView = (StarView) findViewById(R.id.splash_item_star_view);
        boosterLayout = findViewById(R.id.splash_item2_func_booster_layout);
        junkLayout = findViewById(R.id.splash_item2_func_junk_layout);
        applockLayout = findViewById(R.id.splash_item2_func_applock_layout);
        meteor1 = findViewById(R.id.splash_item2_meteor1);
        meteor2 = findViewById(R.id.splash_item2_meteor2);
        meteor3 = findViewById(R.id.splash_item2_meteor3);

        ((TextView) title1).setText("BLADE ");
        ((TextView) title2).setText("CLEAN");

        // Only the Start button and the second link button get this listener; linkButton itself is
        // only moved by SplashView.
        if (startButton != null)
            startButton.setOnClickListener(this);
        if (linkButton2 != null)
            linkButton2.setOnClickListener(this);

        slideDistance = StatusBarUtils.dpToPx(getContext(), 100);
        decelerateInterpolator = new DecelerateInterpolator();
        steepInterpolator = new DecelerateInterpolator(2);
        // The count has to be set before the StarView's first sized draw, when it creates its
        // stars; 9 split over its two layers gives 4 stars per layer.
        if (starView != null) {
            starView.setStarCount(9);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.splash_btn_start:
                if (clickListener != null && clickable) {
                    clickListener.onStartClick(v);
                }
                break;
            case R.id.splash_btn_link2:
                if (clickListener != null && clickable) {
                    clickListener.onLinkClick(v);
                }
                break;
        }
    }

    /**
     * When false, both buttons ignore taps; it starts true.
     */
    private boolean clickable = true;

    public void setCallback(SplashView.SplashClickListener listener) {
        clickListener = listener;
    }

    public void setCanClick(boolean canClick) {
        clickable = canClick;
    }

    public void setStartButtonText(CharSequence text) {
        if (startButton != null) {
            startButton.setText(text);
        }
    }

    /**
     * True while the intro still has to run; message 1 clears it, and SplashView sets it again
     * whenever the first page is fully shown, so the intro replays on each return.
     */
    boolean introPending = true;
    // Message 1 plays the meteor intro: each meteor flies in, then reveals its feature row;
    // the description appears after the last one.
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    introPending = false;
                    // Cancels any intro still running so a replay starts from the beginning;
                    // cancelling an AnimatorSet also calls its end listener, which is why each row
                    // is set back to INVISIBLE below.
                    if (meteor1Animator != null && meteor1Animator.isRunning()) {
                        meteor1Animator.cancel();
                    }
                    if (meteor2Animator != null && meteor2Animator.isRunning()) {
                        meteor2Animator.cancel();
                    }
                    if (meteor3Animator != null && meteor3Animator.isRunning()) {
                        meteor3Animator.cancel();
                    }
                    description.setVisibility(View.INVISIBLE);
                    {
                        boosterLayout.setVisibility(View.INVISIBLE);
                        meteor1.setVisibility(View.VISIBLE);
                        meteor1.setAlpha(1f);
                        // The meteor's top offset in pixels serves as the entry distance, so it
                        // starts that far right and that far up and travels diagonally into its
                        // laid-out spot; a top of 300 px starts it at (+300, -300).
                        int screenWidth = meteor1.getTop();
                        // The first meteor takes 400 ms and the others take 800 and 1200 ms, so
                        // the three land and reveal their rows one after another.
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(meteor1, "translationX", screenWidth, 0).setDuration(400);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(meteor1, "translationY", -screenWidth, 0).setDuration(400);
                        animator1.setInterpolator(steepInterpolator);
                        animator2.setInterpolator(steepInterpolator);
                        meteor1Animator = new AnimatorSet();
                        meteor1Animator.playTogether(animator1, animator2);
                        // On landing, the meteor fades out over 200 ms while its feature row fades
                        // in over 300 ms.
                        meteor1Animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                boosterLayout.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(meteor1, "alpha", 1f, 0f).setDuration(200).start();
                                ObjectAnimator.ofFloat(boosterLayout, "alpha", 0f, 1f).setDuration(300).start();
                            }
                        });
                        meteor1Animator.start();
                    }
                    {
                        junkLayout.setVisibility(View.INVISIBLE);
                        meteor2.setVisibility(View.VISIBLE);
                        meteor2.setAlpha(1f);
                        int screenWidth = meteor2.getTop();
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(meteor2, "translationX", screenWidth, 0).setDuration(800);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(meteor2, "translationY", -screenWidth, 0).setDuration(800);
                        animator1.setInterpolator(steepInterpolator);
                        animator2.setInterpolator(steepInterpolator);
                        meteor2Animator = new AnimatorSet();
                        meteor2Animator.playTogether(animator1, animator2);
                        meteor2Animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                junkLayout.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(meteor2, "alpha", 1f, 0f).setDuration(200).start();
                                ObjectAnimator.ofFloat(junkLayout, "alpha", 0f, 1f).setDuration(300).start();
                            }
                        });
                        meteor2Animator.start();
                    }
                    {
                        applockLayout.setVisibility(View.INVISIBLE);
                        meteor3.setVisibility(View.VISIBLE);
                        meteor3.setAlpha(1f);
                        int screenWidth = meteor3.getTop();
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(meteor3, "translationX", screenWidth, 0).setDuration(1200);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(meteor3, "translationY", -screenWidth, 0).setDuration(1200);
                        animator1.setInterpolator(steepInterpolator);
                        animator2.setInterpolator(steepInterpolator);
                        meteor3Animator = new AnimatorSet();
                        meteor3Animator.playTogether(animator1, animator2);
                        meteor3Animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                applockLayout.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(meteor3, "alpha", 1f, 0f).setDuration(200).start();
                                // Only the last row's fade-in is chained to the description, so
                                // the description appears after all three rows, about 1200 + 300 =
                                // 1500 ms after the intro starts.
                                ObjectAnimator animator1 = ObjectAnimator.ofFloat(applockLayout, "alpha", 0f, 1f).setDuration(300);
                                animator1.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        description.setVisibility(View.VISIBLE);
                                        // The description drops from slideDistance above its place
                                        // while fading in and growing from zero scale, all
                                        // together over 750 ms.
                                        ObjectAnimator translate = ObjectAnimator.ofFloat(description, "translationY", -slideDistance, 0f);
                                        ObjectAnimator fade = ObjectAnimator.ofFloat(description, "alpha", 0f, 1f);
                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(description, "scaleX", 0f, 1f);
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(description, "scaleY", 0f, 1f);
                                        AnimatorSet set = new AnimatorSet();
                                        set.playTogether(translate, fade, scaleX, scaleY);
                                        set.setDuration(750);
                                        set.setInterpolator(steepInterpolator);
                                        set.start();
                                    }
                                });
                                animator1.start();
                            }
                        });
                        meteor3Animator.start();
                    }
                    break;
            }
        }
    };
}
