/*
 * Two resizing helpers that return the input unchanged on any Throwable, including
 * OutOfMemoryError.
 */
package org.galvalor.splash.sdk.g;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public final class BitmapScaler {
    /**
     * Scales only vertically, by f, over the full source. A 100x200 bitmap with f = 0.5 becomes
     * 100x100, and with filtering off the resampling is unfiltered.
     */
    public static Bitmap scaleHeight(Bitmap bitmap, float f) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(1.0f, f);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        } catch (Throwable t) {
            return bitmap;
        }
    }

    /**
     * Draws the whole source into a new ARGB_8888 bitmap of half size, using integer division, so
     * 101x51 becomes 50x25. A 1-pixel side gives 0, createBitmap throws, and the original comes
     * back.
     */
    public static Bitmap downscaleHalf(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth() / 2;
            int height = bitmap.getHeight() / 2;
            Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaled);
            Rect rect = new Rect();
            rect.top = 0;
            rect.left = 0;
            rect.bottom = height;
            rect.right = width;
            canvas.drawBitmap(bitmap, null, rect, new Paint());
            return scaled;
        } catch (Throwable t) {
            return bitmap;
        }
    }
}
