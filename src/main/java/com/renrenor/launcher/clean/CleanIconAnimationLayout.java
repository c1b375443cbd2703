/*
 * Runs a chain of value animators over four inflated child views: the windmill spins, the backdrop
 * shrinks away, the star grows while spinning and shrinks back, and a final 500 ms stage plays,
 * after which the callback hears onFinished. Each stage's end listener starts the next stage, or
 * reports finished straight away when that stage was cancelled. Every update listener cancels its
 * animator once the layout has no parent, which ends the chain through that path. Nothing in this
 * class starts windmillAnimator or pulseAnimator; both are public fields.
 */
package com.renrenor.launcher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.blade.clean.R;
import com.renrenor.tools.booster.animation.AnimatorFactory;
import com.renrenor.tools.booster.animation.EaseInterpolator;
import com.renrenor.tools.booster.animation.OvershootInterpolator2;

public class CleanIconAnimationLayout extends FrameLayout {
    private View windmillView = null;
    private View gadgetView = null;
    private View windmillPareView = null;
    private View starView = null;

    /**
     * windmillAnimator turns windmillView from 0 to 1800 degrees, five full turns, in 3500 ms and
     * leads into the chain; pulseAnimator scales the backdrop from 1.0 to 1.1 in 800 ms and starts
     * nothing after it.
     */
    public ValueAnimator windmillAnimator, pulseAnimator;
    /**
     * Set the first time the growing star passes scale 1.0 so starAnimator is started once; it is
     * never cleared in this class, so later runs on the same instance skip that start.
     */
    boolean spinStarted = false;
    /**
     * Set the first time the shrinking star drops below scale 0.4 so starAnimator is cancelled
     * once; also never cleared here.
     */
    boolean spinCancelled = false;

    /**
     * Chain order after the spin is shrink, grow, starShrink, fadeIn, with starAnimator running
     * beside grow and starShrink. Listeners read these fields only when an earlier stage ends, by
     * which time the constructor has assigned every one, so a stage may refer to one built later
     * below.
     */
    private ValueAnimator fadeInAnimator = null;
    private ValueAnimator shrinkAnimator = null;
    private ValueAnimator growAnimator = null;
    private ValueAnimator starAnimator = null;
    private ValueAnimator starShrinkAnimator = null;

    /**
     * Receives onFinished at the end of the chain or after a cancelled stage.
     */
    private Callback callback = null;

    public CleanIconAnimationLayout(Context context) {
        this(context, null);
    }

    public CleanIconAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.boost_lite_view_cleaning_animation_layout, this);
        windmillView = findViewById(R.id.clean_view_windmill);
        gadgetView = findViewById(R.id.clean_view_gadget);
        windmillPareView = findViewById(R.id.clean_view_windmill_pare);
        starView = findViewById(R.id.clean_view_point_view_star);

        // The backdrop starts at zero scale, so it takes no visible space until an animator sets
        // its scale.
        windmillPareView.setScaleX(0);
        windmillPareView.setScaleY(0);
        windmillAnimator = AnimatorFactory.animateFloats(this, 0F, 1800F);
        windmillAnimator.setDuration(3500);
        windmillAnimator.setInterpolator(new EaseInterpolator());

        ValueAnimator vaGadget = AnimatorFactory.animateProperties(gadgetView, PropertyValuesHolder.ofFloat("alpha", 1F), PropertyValuesHolder.ofFloat("scaleX", 0.4f), PropertyValuesHolder.ofFloat("scaleY", 0.4f));
        vaGadget.setDuration(2100);

        pulseAnimator = AnimatorFactory.animateFloats(this, 1.0F, 1.1F);
        pulseAnimator.setDuration(800);
        OvershootInterpolator2 interpolator = new OvershootInterpolator2();
        interpolator.tension = 0.6F;
        pulseAnimator.setInterpolator(interpolator);

        // Copies the animated angle into windmillView's rotation each frame; when detached it
        // cancels but still applies that frame's angle.
        windmillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                }
                final float rotate = (Float) animation.getAnimatedValue();
                windmillView.setRotation(rotate);
            }
        });
        // Android calls onAnimationEnd after onAnimationCancel, so this per-listener flag lets the
        // end handler tell a cancel from a normal finish; the flag is never reset, so after one
        // cancel every later end of this animator reports finished too. The other stages use the
        // same pattern.
        windmillAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            // A spin that ends normally starts the chain with shrinkAnimator. A cancelled spin
            // reports finished at once.
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Hides the backdrop whether the spin finished or was cancelled.
                windmillPareView.setVisibility(INVISIBLE);
                if (cancelled) {
                    notifyFinished();
                } else {
                    shrinkAnimator.start();
                }
            }
        });

        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
            }

            @Override
            public final void onAnimationStart(Animator animation) {

            }
        });

        // Scales the backdrop evenly on both axes with the pulse value.
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                    return;
                }
                final float scale = (Float) animation.getAnimatedValue();
                windmillPareView.setScaleX(scale);
                windmillPareView.setScaleY(scale);
            }
        });

        // Spins the star one full turn in 600 ms at constant speed. It has no end listener of its
        // own, so its finishing or cancel never advances the chain.
        starAnimator = AnimatorFactory.animateFloats(starView, 0.0f, 360.f);
        starAnimator.setInterpolator(new LinearInterpolator());
        starAnimator.setDuration(600);

        starAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                    return;
                }
                final float rotation = (Float) animation.getAnimatedValue();
                starView.setRotation(rotation);
            }
        });

        // Shrinks the backdrop from full size to zero in 250 ms, decelerating; a normal end starts
        // growAnimator.
        shrinkAnimator = AnimatorFactory.animateFloats(this, 1.0F, 0F);
        shrinkAnimator.setDuration(250);
        shrinkAnimator.setInterpolator(new DecelerateInterpolator());

        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {

                if (getParent() == null) {
                    animation.cancel();
                    return;
                }

                final float scale = (Float) animation.getAnimatedValue();
                windmillPareView.setScaleX(scale);
                windmillPareView.setScaleY(scale);
            }
        });
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    notifyFinished();
                } else {
                    growAnimator.start();
                }
            }
        });

        // Grows the star from 0 to 1.5 in 300 ms, accelerating; a normal end starts
        // starShrinkAnimator.
        growAnimator = AnimatorFactory.animateFloats(this, 0F, 1.5F);
        growAnimator.setDuration(300);
        growAnimator.setInterpolator(new AccelerateInterpolator());
        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final float fScale = (Float) animation.getAnimatedValue();
                if (getParent() == null) {
                    animation.cancel();
                } else {
                    starView.setScaleX(fScale);
                    starView.setScaleY(fScale);
                    // AccelerateInterpolator's default curve gives scale 1.5·t², which first
                    // exceeds 1.0 near t = 0.82, about 245 ms in; the 600 ms spin then runs on
                    // into the shrink stage.
                    if (fScale > 1.0F && !spinStarted) {
                        spinStarted = true;
                        starAnimator.start();
                    }
                }
            }
        });
        growAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Resets the star's horizontal scale to 1.0 before either outcome is handled.
                starView.setScaleX(1.0F);
                starView.setScaleX(1.0F);
                if (cancelled) {
                    notifyFinished();
                } else {
                    starShrinkAnimator.start();
                }
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                starView.setScaleX(0.0F);
                starView.setScaleX(0.0F);
            }
        });

        // Shrinks the star from 1.5 to 0 in 800 ms, decelerating; a normal end starts
        // fadeInAnimator.
        starShrinkAnimator = AnimatorFactory.animateFloats(this, 1.5F, 0.0F);
        starShrinkAnimator.setDuration(800);
        starShrinkAnimator.setInterpolator(new DecelerateInterpolator());
        starShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final float scale = (Float) animation.getAnimatedValue();
                if (getParent() == null) {
                    animation.cancel();
                } else {
                    starView.setScaleX(scale);
                    starView.setScaleY(scale);
                    // DecelerateInterpolator's default curve gives scale 1.5·(1−t)², below 0.4
                    // once t passes about 0.48, roughly 390 ms in, when the spin is stopped.
                    if (scale < 0.4F && !spinCancelled) {
                        spinCancelled = true;
                        starAnimator.cancel();
                    }
                }
            }
        });

        starShrinkAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Collapses the star's width to zero in either outcome.
                starView.setScaleX(0.0F);
                starView.setScaleX(0.0F);
                if (cancelled) {
                    notifyFinished();
                } else {
                    fadeInAnimator.start();
                }
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                starView.setScaleX(1.0F);
                starView.setScaleX(1.0F);
            }
        });
        // Final stage: animates 0 to 1 over 500 ms. Its end listener has no cancel flag, so a
        // finished or a cancelled run both reach notifyFinished once.
        fadeInAnimator = AnimatorFactory.animateFloats(this, 0.0F, 1.0F);
        fadeInAnimator.setDuration(500);
        fadeInAnimator.setInterpolator(new OvershootInterpolator2());
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                    return;
                }
                final float alpha = (Float) animation.getAnimatedValue();
            }
        });

        fadeInAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                notifyFinished();
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    /**
     * Measures the frame normally, then forces windmillView to an exact square of the smaller side
     * rounded down to even; for a 301×400 measure it gets 300×300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // keep the windmill size even
        int wmDimen = Math.min(getMeasuredHeight(), getMeasuredWidth());
        if (wmDimen % 2 == 1) {
            wmDimen--;
        }
        //measure wind mill
        windmillView.measure(MeasureSpec.makeMeasureSpec(wmDimen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(wmDimen, MeasureSpec.EXACTLY));
    }

    /**
     * Does nothing when no callback is set.
     */
    private void notifyFinished() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * State of a clean animation shown in a list row.
     */
    public static final class AnimationState {
    }

    /**
     * The only hook the chain calls, through notifyFinished.
     */
    public interface Callback {
        public abstract void onFinished();
    }

}
