/*
 * Blurs a bitmap in place with StackBlur, then darkens it with a translucent black fill whose
 * strength depends on StarkConfig's layout type.
 */
package org.galvalor.splash.sdk.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.galvalor.splash.sdk.stark.StarkConfig;

public final class BitmapBlur {
    /**
     * A radius of 0 or less becomes 5. The bitmap passed in is changed and returned, and it must
     * be mutable for the Canvas; on any exception it is returned as it stands.
     */
    public static Bitmap blurWithOverlay(Context context, Bitmap bitmap, int radius) {
        try {
            if (radius <= 0) {
                radius = 5;
            }
            System.currentTimeMillis();
            System.currentTimeMillis();
            StackBlur.blur(bitmap, radius);
            Canvas canvas = new Canvas(bitmap);
            // #33000000 is black at alpha 0x33 (51/255, about 20%), and #2f000000 is black at
            // alpha 0x2f (47/255, about 18%).
            if (StarkConfig.getInstance(context.getApplicationContext()).isAdLayoutType()) {
                canvas.drawColor(Color.parseColor("#33000000"));
            } else {
                canvas.drawColor(Color.parseColor("#2f000000"));
            }
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }
}
