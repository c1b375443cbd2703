/*
 * Gives a view a press animation by loading scale animations from the app's resources on touch
 * events: one plays on touch-down and the opposite one on release or cancel. Both listeners return
 * false, so the view's own click handling still sees the gesture.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renrenor.tools.booster.R;

/**
 * Scale touch event utils.
 */
public final class ScaleTouchHelper {
    /**
     * Applies the scale-down press effect to the view.
     */
    public static void setScaleTouchEffect(final View view) {
        if (view != null) {
            view.setOnTouchListener(scaleDownListener);
        }
    }

    /**
     * Scales down on press and back up on release. setFillAfter keeps each animation's end state,
     * so the view stays shrunk between the two animations instead of snapping back.
     */
    private static View.OnTouchListener scaleDownListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Animations are loaded anew on every event, using the application context.
            Context appContext = v.getContext().getApplicationContext();
            switch (event.getAction()) {
                //press down the view.
                case MotionEvent.ACTION_DOWN:
                    Animation animationDown = AnimationUtils.loadAnimation(appContext, R.anim.view_scale_down);
                    animationDown.setFillAfter(true);
                    v.startAnimation(animationDown);

                    break;
                //cancel the touch.
                case MotionEvent.ACTION_CANCEL:
                //release the view.
                case MotionEvent.ACTION_UP:
                    Animation animationUp = AnimationUtils.loadAnimation(appContext, R.anim.view_scale_up);
                    animationUp.setFillAfter(true);
                    v.startAnimation(animationUp);
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Mirrors scaleDownListener, playing view_scale_up on press and view_scale_down on release or
     * cancel; setScaleTouchEffect attaches only scaleDownListener.
     */
    private static View.OnTouchListener scaleUpListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            Context appContext = v.getContext().getApplicationContext();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Animation animationDown = AnimationUtils.loadAnimation(appContext, R.anim.view_scale_up);
                    animationDown.setFillAfter(true);
                    v.startAnimation(animationDown);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Animation animationUp = AnimationUtils.loadAnimation(appContext, R.anim.view_scale_down);
                    animationUp.setFillAfter(true);
                    v.startAnimation(animationUp);

                    break;
                default:
                    break;
            }

            return false;
        }
    };
}
