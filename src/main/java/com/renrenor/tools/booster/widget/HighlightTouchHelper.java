/*
 * Darkens a view's background while it is pressed, by applying a color filter on touch-down and
 * clearing it on release or cancel. One static listener is shared by every view it is attached to.
 */
package com.renrenor.tools.booster.widget;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Highlight touch event utils
 */
public final class HighlightTouchHelper {
    /**
     * Enable highlight touch effect.
     *
     * @param target the view to apply the effect to
     */
    public static void setHighlightTouchEffect(final View target) {
        if (target != null) {
            target.setOnTouchListener(highlightListener);
        }
    }

    private static View.OnTouchListener highlightListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent e) {

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Drawable d = v.getBackground();
                    if (d != null) {
                        // SRC_ATOP tints only the background's drawn pixels with highlightColor; a
                        // view without a background is left untouched.
                        d.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Drawable dCancel = v.getBackground();
                    if (dCancel != null) {
                        dCancel.clearColorFilter();
                    }

                default:
                    break;
            }

            // Returning false leaves the whole gesture to the view's own press and click handling.
            return false;
        }
    };

    private static int highlightColor = 0x1A000000;

    private static int reservedCounter = 0;
}
