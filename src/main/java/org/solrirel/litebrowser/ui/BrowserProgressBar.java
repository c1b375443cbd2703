/*
 * Draws a page-loading bar: a progress bar animates from 0 to 80 in one second, after which a star
 * view slides repeatedly across the screen until the bar is hidden. The overridden setVisibility
 * is where the visible flag is kept and where every hide ends all three animators, so hiding the
 * view stops the whole effect. setProgressBarVisible acts only on a change of state and pairs
 * showing with a hardware layer, and hideRunnable clears hideScheduled and hides the bar for
 * callers that post a delayed hide.
 */
package org.solrirel.litebrowser.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.solrirel.liteborwser.R;

public class BrowserProgressBar extends FrameLayout {
    public ProgressBar progressBar;
    public boolean hideScheduled = false;
    private ObjectAnimator progressAnimator;

    public ObjectAnimator loadingAnimator;
    private ObjectAnimator moveAnimator;
    View flyStarView;
    private boolean visible = false;
    /**
     * True from startProgress until the progress animation is cancelled or the bar is hidden; a
     * run that finishes normally leaves it true, so startProgress(false) then does nothing until
     * one of those happens.
     */
    private boolean animating = false;

    public BrowserProgressBar(Context context) {
        super(context);
        initView();
    }

    public BrowserProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        try {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.browser_progress_bar, this);
            flyStarView = this.findViewById(R.id.fly_star);
            progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        } catch (Exception e) {
            // If the layout cannot be inflated the bar stays hidden, progressBar stays null and
            // startProgress does nothing.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            visible = true;
        } else {
            visible = false;
            try {
                // Ending the progress animator runs its end listener, which can start the star
                // animation, so moveAnimator is ended after it.
                if (progressAnimator != null) {
                    progressAnimator.end();
                    animating = false;
                }
                if (loadingAnimator != null) {
                    loadingAnimator.end();
                }
                if (moveAnimator != null) {
                    moveAnimator.end();
                    if (flyStarView != null) {
                        flyStarView.clearAnimation();
                    }
                }
                clearAnimation();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("LongLogTag")
    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            // Acts only when the state changes, so repeated calls neither reset the layer type nor
            // end the animators again.
            if (!this.visible) {
                setVisibility(VISIBLE);
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            if (this.visible) {
                setVisibility(GONE);
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    @SuppressLint("LongLogTag")
    public final void startProgress(boolean force) {
        if (progressBar != null && (force || !animating)) {
            if (progressAnimator == null) {
                // Created once and reused, so later calls replay the same 0 to 80 animation with
                // the same listener.
                progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 80);
                progressAnimator.setDuration(1000);
                progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                progressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 进度走完后让飞星从左向右循环移动
                        if (flyStarView != null) {
                            try {
                                if (moveAnimator == null) {
                                    int screenW = getResources().getDisplayMetrics().widthPixels;
                                    // Runs from a fifth of the screen width to its full width; on
                                    // a 1080-pixel screen that is translationX 216 to 1080, with
                                    // the integer division done before the float conversion.
                                    moveAnimator = ObjectAnimator.ofFloat(flyStarView, "translationX", screenW / 5, screenW);
                                    moveAnimator.setDuration(900);
                                    moveAnimator.setInterpolator(new AccelerateInterpolator());
                                    // 1 is ValueAnimator.RESTART, so every pass begins again at
                                    // the left; 100 repeats give 101 passes of 900 ms, about 91
                                    // seconds after the 100 ms delay.
                                    moveAnimator.setRepeatMode(1);
                                    moveAnimator.setRepeatCount(100);
                                    moveAnimator.setStartDelay(100);
                                    moveAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {
                                        }
                                    });
                                } else {
                                    // A star animation still running from an earlier run is
                                    // cancelled so the new one starts from its first position.
                                    moveAnimator.cancel();
                                }
                                moveAnimator.start();
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            animating = true;
            // force lets a new start be issued even while animating is still true.
            progressAnimator.start();
        }
    }

    public Runnable hideRunnable = new Runnable() {
        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            hideScheduled = false;
            setVisibility(GONE);
        }
    };

}
