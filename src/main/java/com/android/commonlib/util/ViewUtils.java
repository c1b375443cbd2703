/*
 * View helpers that accept null: each one does nothing, or returns false, for a null view.
 */
package com.android.commonlib.util;

import android.view.View;
import android.widget.ImageView;

public final class ViewUtils {

    public static boolean isPointInView(View view, int x, int y) {
        // Bounds compare inclusively against the view's position in its parent, so x and y must
        // use the parent's coordinates; a point on the right or bottom edge counts as inside.
        return view == null ? false : view.getTop() <= y && y <= view.getBottom() && view.getLeft() <= x && x <= view.getRight();
    }

    public static void clearBackground(View view) {
        if (view != null) {
            view.setBackgroundDrawable(null);
        }
    }

    public static void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    public static void setBackgroundRes(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }
}
