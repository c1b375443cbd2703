/*
 * Screen-metric helpers: the current width in pixels, a fixed 12dp length using a cached density,
 * and a background setter chosen by API level.
 */
package org.galvalor.splash.sdk.g;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class DisplayUtil {
    private static float density = 0.0f;
    private static int screenWidth;

    /**
     * Read fresh on each call, so it follows orientation changes.
     */
    public static int getScreenWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        screenWidth = width;
        return width;
    }

    // 12dp converted to pixels
    public static int dpToPx(Context context) {
        // Density is cached after the first read, so later calls ignore their context. Adding 0.5
        // rounds to nearest: density 1.33 gives 15.96, which becomes 16.
        if (density == 0.0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) ((density * 12.0f) + 0.5f);
    }

    public static void setBackground(Drawable drawable, View view) {
        // View.setBackground exists from API 16; earlier releases only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
