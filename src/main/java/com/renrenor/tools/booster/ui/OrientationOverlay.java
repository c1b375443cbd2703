/*
 * Detects screen rotation by adding a zero-width, full-height overlay view to the window manager
 * and watching its height change. A single process-wide instance holds the window parameters, an
 * edge threshold and the last known orientation, which starts as portrait. show adds the view
 * once, and the view's onSizeChanged compares old and new heights against the threshold. When the
 * orientation flag flips, it calls BoostFloatService.onOrientationChanged. onConfigurationChanged
 * recomputes the threshold through refresh.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.android.commonlib.utils.StatusBarUtils;

import org.interlaken.common.utils.SystemServices;

public class OrientationOverlay {
    Context context = null;
    WindowManager windowManager = null;
    LayoutParams layoutParams = null;
    View overlayView = null;

    private int displayHeight = 480;
    int edgeThreshold = 30;

    boolean isShown = false;
    boolean isLandscape = false;

    /**
     * The context from the first getInstance call is kept for the instance's lifetime; contexts
     * passed later are ignored.
     */
    private OrientationOverlay(final Context c) {
        context = c;
        windowManager = (WindowManager) SystemServices.getSystemService(c, "window");
        layoutParams = new LayoutParams();
        // A width of 0 with a height of -1 (match parent) keeps the view invisible while its
        // height follows the screen. The flags keep it from taking focus and let touches outside
        // it pass through.
        layoutParams.width = 0;
        layoutParams.height = -1; // MP
        layoutParams.x = 0; // Left
        layoutParams.type = LayoutParams.TYPE_PHONE;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        updateEdgeThreshold();
    }

    private void updateEdgeThreshold() {
        // The threshold is the larger of one eighth of the display height and the status bar
        // height plus 2. For example, a 1920 px display with a 75 px bar gives 240 over 77, so
        // 240; a 480 px display gives 60 over 77, so 77. If reading the metrics throws, the bar
        // value is used.
        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(context) + 2;

        try {
            displayHeight = context.getResources().getDisplayMetrics().heightPixels;
            int threshold = displayHeight / 8;

            edgeThreshold = threshold > statusBarHeight ? threshold : statusBarHeight;
        } catch (final Exception e) {
            edgeThreshold = statusBarHeight;
        }
    }

    /**
     * Refresh overlay metrics.
     */
    static void refresh(final Context c) {
        getInstance(c).updateEdgeThreshold();
    }

    /**
     * Get instance of OrientationOverlay.
     */
    public static OrientationOverlay getInstance(final Context context) {
        // Creation is lazy and guarded by the class lock, so concurrent first calls build a single
        // instance.
        synchronized (OrientationOverlay.class) {
            if (null == instance) {
                instance = new OrientationOverlay(context);
            }
        }

        return instance;
    }

    private static OrientationOverlay instance = null;

    /**
     * Adds the hidden view once, so its size changes report rotations.
     */
    final void show() {
        // isShown is set only after addView succeeds, so a failed add is retried by the next show,
        // reusing the same view object.
        if (!isShown) {
            if (overlayView == null) {
                overlayView = new OrientationView(context);
            }
            try {
                windowManager.addView(overlayView, layoutParams);
                isShown = true;
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Orientation hidden view.
     */
    static final class OrientationView extends View {
        public OrientationView(Context context) {
            super(context);
        }

        boolean skipNextSizeChange = false;

        @Override
        protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A size change is skipped only while skipNextSizeChange is set; the one after a
            // configuration change is handled, since it reports the rotation.
            if (skipNextSizeChange) {
                skipNextSizeChange = false;
                return;
            }

            final OrientationOverlay overlay = OrientationOverlay.getInstance(getContext());
            // A size change from or to height 0, as in the first layout, is ignored. For example,
            // with a threshold of 240, 1920 to 1080 is a gap of 840, shrinking, so landscape. The
            // service is notified only when the flag actually changes, so repeated changes in the
            // same direction send nothing.
            if (oldh != 0 && h != 0) {
                final int gap = Math.abs(oldh - h);
                final boolean currLandscape = overlay.isLandscape;
                if (gap > overlay.edgeThreshold) {
                    if (oldh > h) {
                        // h change from big to small, screen portrait change to landscape
                        overlay.isLandscape = true;
                    } else {
                        // h change from small to big, screen landscape change to portrait
                        overlay.isLandscape = false;
                    }
                    // If orientation changed, notify service
                    if (currLandscape != overlay.isLandscape) {
                        BoostFloatService.onOrientationChanged(overlay.context);
                    }
                }
            }
        }

        @Override
        protected final void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Recomputes the threshold for the new display metrics before the size change that
            // follows the configuration change is compared against it.
            OrientationOverlay.refresh(getContext());
            // Cleared after refresh so the following onSizeChanged, which reports the rotation, is handled.
            skipNextSizeChange = false;
        }
    }
}
