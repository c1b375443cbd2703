package com.renrenor.tools.booster.view.bubble;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Frees the drawables of a bubble group's image views while the group is not shown.
 */
public final class BubbleGroupHelper {

    public static void clear(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clear(group.getChildAt(i));
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
