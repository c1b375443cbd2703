/*
 * Reacts to the action on the big rocket of the home header. Unless the header is missing, has no
 * rocket or is already animating, it fades the cloud out over 1.6 s, sends three stats reports and
 * removes the rocket's touch listener. Only when BoosterConfig.DEBUG is true does it also mark the
 * header animating and fly the rocket's parent up 2000 px over 1 s with an accelerating curve,
 * leaving the rest to BirdTextIntroListener. The click event is logged on every call, even when
 * the header is skipped.
 */
package com.renrenor.tools.booster.ui;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;

import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.BoosterConfig;
import com.renrenor.tools.booster.widget.holder.BoostHomeHeaderHolder;

final class RocketActionListener implements BoostHomeHeaderHolder.HeaderActionListener {
    final HomeCardsManager manager;

    RocketActionListener(final HomeCardsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHeaderAction(final BoostHomeHeaderHolder header) {
        if (header != null && header.rocket != null && !header.animating) {
            ObjectAnimator.ofFloat(header.cloud, "alpha", new float[] { 1f, 0f }).setDuration(1600L).start();
            StatsManager.report(header.context, 10118, 1);
            StatsManager.report(header.context, 10049, 1);
            StatsManager.report(header.context, 10137, 1);
            header.rocket.setOnTouchListener(null);
            if (BoosterConfig.DEBUG) {
                // animating is set only in this branch, so without DEBUG the guard above does not
                // block a later action from repeating the fade and the reports.
                header.animating = true;
                final ObjectAnimator animator = ObjectAnimator.ofFloat(header.rocketParent, "translationY", new float[] { 0.0f, -2000.0f });
                animator.setInterpolator(new AccelerateInterpolator(2.0f));
                animator.addListener(new BoostHomeHeaderHolder.BirdTextIntroListener(header));
                animator.setDuration(1000L);
                animator.start();
            }
        }
        EventTracker.logSimpleClick("Big Rocket", "Homepage");
    }
}
