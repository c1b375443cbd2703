package com.dalrarel.shuffle.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The treasure box shown while the shuffle ad loads; it turns until the load ends.
 */
public class TreasureBoxAdLoadingView extends ImageView {

    private ObjectAnimator animator;

    public TreasureBoxAdLoadingView(Context context) {
        super(context);
    }

    public TreasureBoxAdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreasureBoxAdLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            animator.setDuration(1000L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
        }
        setRotation(0f);
        setVisibility(View.GONE);
    }
}
