/*
 * Frame layout that turns touches outside a set of child views into an ad-click callback.
 * setOnAdClickListener sets the listener and replaces the excluded views; onTouchEvent runs the
 * normal handling first, then tests the touch point against each view's hit rectangle.
 */
package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RandomAdFrameLayout extends FrameLayout {
    public List<View> adViews;
    public OnAdClickListener clickListener;

    public RandomAdFrameLayout(Context context) {
        super(context);
        adViews = new ArrayList<View>();
    }

    public RandomAdFrameLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        adViews = new ArrayList<View>();
    }

    public RandomAdFrameLayout(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        adViews = new ArrayList<View>();
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag = super.onTouchEvent(motionevent);
        // With no views registered, the callback never fires.
        if (adViews.size() == 0)
            return flag;

        // Touch coordinates are in this layout's space, which matches getHitRect for direct
        // children.
        int i = (int) motionevent.getX();
        int j = (int) motionevent.getY();
        Iterator<View> iterator = adViews.iterator();
        Rect rect;
        do {
            // the touch hit none of the listed views
            if (!iterator.hasNext()) {
                if (clickListener != null) {
                    clickListener.onAdClick();
                    // Returning false on a down event means this layout receives no later events
                    // of that gesture.
                    flag = false;
                }
                return flag;
            }
            View view = iterator.next();
            rect = new Rect();
            view.getHitRect(rect);
        } while (!rect.contains(i, j));

        // A hit on any registered view leaves the normal result untouched.
        return flag;
    }

    /**
     * A touch outside the given views reports onAdClick to the listener.
     */
    public void setOnAdClickListener(OnAdClickListener listener, View... views) {
        clickListener = listener;
        adViews.clear();
        // Replaces the earlier views; calling with no views turns the callback off.
        adViews.addAll(Arrays.asList(views));
    }

    public static interface OnAdClickListener {
        public void onAdClick();
    }
}
