package com.sellelia.aar.applock.utils;

import android.widget.ImageView;

/**
 * Lets an ImageView drop its drawable so the bitmap can be freed.
 */
public final class ImageViewUtils {

    public static void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
