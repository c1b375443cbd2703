package com.android.commonlib.image.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.commonlib.image.core.ImageOptions;

/**
 * Puts a loaded bitmap into the view when the view is an ImageView.
 */
public class DefaultImageListener implements ImageListener {

    @Override
    public void onImageLoaded(View imageView, Bitmap loadedBitmap) {
        if (imageView instanceof ImageView && loadedBitmap != null) {
            ((ImageView) imageView).setImageBitmap(loadedBitmap);
        }
    }

    @Override
    public void onImageLoadedWithOptions(View imageView, Bitmap loadedBitmap, ImageOptions options, boolean loadedFromMemoryCache) {
        onImageLoaded(imageView, loadedBitmap);
    }
}
