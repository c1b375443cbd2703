/*
 * Update listener that, during the first second after its first update, holds an animation's play
 * time back while the static frame counter has not moved past its baseline. After more than one
 * frame has passed, it detaches itself. All adjustment is gated by the static syncEnabled flag.
 */
package com.renrenor.tools.booster.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public final class FrameSyncListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    private static long frameCounter;
    private long baseFrame;
    private long startTime;
    private boolean updating;
    private boolean adjusted;
    private View view;
    private static boolean syncEnabled = false;

    public FrameSyncListener(ValueAnimator anim, View view) {
        startTime = -1;
        this.view = view;
        anim.addUpdateListener(this);
    }

    @Override
    public final void onAnimationStart(Animator anim) {
        ValueAnimator a = (ValueAnimator) anim;
        a.addUpdateListener(this);
        onAnimationUpdate(a);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        long currentTime = System.currentTimeMillis();
        // The first update records the baseline frame count and wall-clock time.
        if (startTime == -1) {
            baseFrame = frameCounter;
            startTime = currentTime;
        }
        // updating blocks re-entry, because setCurrentPlayTime triggers another update callback
        // synchronously.
        if (!updating && syncEnabled && anim.getCurrentPlayTime() < anim.getDuration()) {
            updating = true;
            long frameDiff = frameCounter - baseFrame;
            // With no new frame within 1000 ms, play time resets to 0; with exactly one frame
            // after more than 16 ms, it jumps once to 16; after more than one frame, the listener
            // detaches.
            if (frameDiff == 0 && currentTime < startTime + 1000) {
                view.getRootView().invalidate();
                anim.setCurrentPlayTime(0);
            } else if (frameDiff == 1 && currentTime < startTime + 1000 && !adjusted && currentTime > startTime + 16) {
                anim.setCurrentPlayTime(16);
                adjusted = true;
            } else if (frameDiff > 1) {
                // Removal is posted to the view's thread instead of running inside the current
                // update dispatch.
                view.post(new Runnable() {
                    public final void run() {
                        anim.removeUpdateListener(FrameSyncListener.this);
                    }
                });
            }
            updating = false;
        }
    }
}
