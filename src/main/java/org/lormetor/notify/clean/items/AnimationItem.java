/*
 * List row of view type 1 that holds an icon animation state and timing, starting with startTime 0
 * and animating false until a caller sets them.
 */
package org.lormetor.notify.clean.items;

import com.renrenor.launcher.clean.CleanIconAnimationLayout;

public final class AnimationItem implements CleanListItem {
    public CleanIconAnimationLayout.AnimationState animationState;
    public long startTime;
    public boolean animating;

    public AnimationItem() {
        this.startTime = 0l;
        this.animating = false;
    }

    @Override
    public final int getViewType() {
        return 1;
    }
}
