package org.galvalor.stark.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;

import org.galvalor.stark.nativeads.AdImage;

/**
 * The Glide targets ImageLoader loads ad images into.
 */
public final class AdEventReporter {

    public interface ImageCallback {
        void onImageLoaded(AdImage image);

        void onImageFailed();
    }

    /**
     * Hands a downloaded image to the callback as an AdImage.
     */
    public static final class ImageRequest extends SimpleTarget<Bitmap> {
        private final ImageCallback callback;
        private final String url;
        private final Context context;

        public ImageRequest(ImageCallback callback, String url, Context context) {
            this.callback = callback;
            this.url = url;
            this.context = context.getApplicationContext();
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            callback.onImageLoaded(new AdImage(url, new BitmapDrawable(context.getResources(), resource)));
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            callback.onImageFailed();
        }
    }

    /**
     * Shows a downloaded image in the view.
     */
    public static final class ImageViewRequest extends BitmapImageViewTarget {
        final WeakReference<Context> contextRef;
        final String url;

        public ImageViewRequest(ImageView view, WeakReference<Context> contextRef, String url) {
            super(view);
            this.contextRef = contextRef;
            this.url = url;
        }
    }
}
