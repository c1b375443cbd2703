/*
 * Holds one ad image as a URL plus an optional preloaded drawable. ImageLoader.loadAdImage shows
 * the drawable while it is usable and otherwise falls back to loading the URL.
 */
package org.galvalor.stark.nativeads;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class AdImage {

    public String url;
    Drawable drawable;

    public AdImage() {}

    public AdImage(String imageUrl) {
        this(imageUrl, null);
    }

    public AdImage(String imageUrl, Drawable drawable) {
        this.drawable = drawable;
        this.url = imageUrl;
    }

    /**
     * Treats the stored drawable as a BitmapDrawable and returns null once its bitmap has been
     * recycled. A drawable without a bitmap is returned as is.
     */
    public final Drawable getDrawable() {
        if (drawable != null) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                if (bd.getBitmap().isRecycled()) {
                    return null;
                }
            }
        }

        return drawable;
    }

}
