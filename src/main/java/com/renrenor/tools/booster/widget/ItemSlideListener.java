/*
 * Drives one boost item's slide animation. At the start it readies the item, refreshes the layout
 * and adds another item while fewer than three exist. At the end it finishes the slide and
 * normalizes the item's level. At level ONE it also prepares a drop-out animator on the layout.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.renrenor.tools.booster.model.BoostLevel;
import com.renrenor.tools.booster.common.ViewUtils;
import com.renrenor.tools.booster.widget.BoostAnimLayout.BoostItemView;

final class ItemSlideListener extends AnimatorListenerAdapter {
    final BoostItemView item;

    ItemSlideListener(BoostItemView item) {
        this.item = item;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        BoostAnimLayout.prepareItem(item);

        BoostAnimLayout.refreshLayout(item.layout);

        // Adding an item each time a slide starts with fewer than three present keeps the queue of
        // items filling up to three.
        if (item.layout.items.size() < 3) {
            BoostAnimLayout.addItem(item.layout, 200, true);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        BoostAnimLayout.finishSlide(item);
        // The level is normalized before it is compared, so the check below sees the normalized
        // value.
        item.boostLevel.normalize();
        if (item.boostLevel.level == BoostLevel.Level.ONE) {
            // Moves the item from 44 dp to 200 dp down over 300 ms. It is only stored in
            // layout.slideAnimator here and is not started.
            final ObjectAnimator objectAnimator =
                    ObjectAnimator.ofFloat(
                            item,
                            "translationY",
                            ViewUtils.dpToPx(item.getContext(), 44.0F),
                            ViewUtils.dpToPx(item.getContext(), 200.0F)
                    ).setDuration(300);
            objectAnimator.addListener(new ItemSlideEndListener(this));
            item.layout.slideAnimator = objectAnimator;
        }

    }
}
