/*
 * Helpers for dp-to-pixel conversion and for drawing a view into a new ARGB bitmap through one
 * shared Canvas.
 */
package com.renrenor.tools.booster.model.explosion;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class ViewUtils {

    private static final Canvas canvas = new Canvas();
    /**
     * Read once from the system resources when the class loads.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dpToPx(final int dp) {
        // Example: at density 2.0, 10 dp gives 20 px.
        return Math.round(density * dp);
    }

    public static Bitmap captureView(final View view) {
        view.clearFocus();
        // Returns null for a zero-sized view or when allocation keeps failing; a retryCount of 1
        // allows two attempts.
        final Bitmap snapshot = createBitmapSafely(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888, 1);
        if (snapshot != null) {
            // The static canvas is shared by every caller, so binding, drawing and unbinding all
            // happen under its lock.
            synchronized (canvas) {
                final Canvas canvas = ViewUtils.canvas;
                canvas.setBitmap(snapshot);
                view.draw(canvas);
                // Detaching the bitmap leaves the canvas free for the next capture.
                canvas.setBitmap(null);
            }
        }
        return snapshot;
    }

    // On allocation failure, runs the GC and retries up to retryCount times.
    private static Bitmap createBitmapSafely(final int width, final int height, final Bitmap.Config config, int retryCount) {
        Bitmap bitmap = null;
        // A non-positive width or height skips the loop entirely and returns null.
        while (width > 0 && height > 0) {
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
                break;
            } catch (Throwable x) {
                if (retryCount <= 0) {
                    break;
                }
                System.gc();
                retryCount--;
                continue;
            }
        }
        return bitmap;
    }
}
