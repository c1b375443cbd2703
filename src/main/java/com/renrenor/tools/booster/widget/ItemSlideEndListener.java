package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the follow-up slide of an item: the item leaves the layout.
 */
final class ItemSlideEndListener extends AnimatorListenerAdapter {
    final ItemSlideListener slideListener;

    ItemSlideEndListener(ItemSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        BoostAnimLayout.removeItem(slideListener.item);
    }
}
