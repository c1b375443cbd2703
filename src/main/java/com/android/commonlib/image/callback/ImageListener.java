/*
 * Notified when an image load finishes, with the target view and bitmap, optionally the options
 * and whether the memory cache served it.
 */
package com.android.commonlib.image.callback;

import android.graphics.Bitmap;
import android.view.View;

import com.android.commonlib.image.core.ImageOptions;

public interface ImageListener {
	void onImageLoaded(View imageView, Bitmap loadedBitmap);
	void onImageLoadedWithOptions(View imageView, Bitmap loadedBitmap, ImageOptions options, boolean loadedFromMemoryCache);
}
