/*
 * Loads ad images with Glide on the main thread. preloadImages moves the work to the main looper,
 * and loadImages starts one bitmap request per URL. Those requests share a remaining-count and a
 * failure flag, so the listener hears either one list of all images or one failure. loadImage and
 * loadAdImage fill a single ImageView, and loadAdImage first reuses a drawable already held in the
 * AdImage.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.b.AdEventReporter;
import org.galvalor.stark.d.Preconditions;

/**
 * 支持单个和多个图片的加载
 * 支持两种参数：ImageView 或者 AdImage
 */
public final class ImageLoader {

    /**
     * Bound to the main looper when the class loads, so runnables posted from any thread run on
     * the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 多个图片的加载
     */
    public static void preloadImages(final Context context, final List<String> urls, final AdListeners.ImageLoadListener imageLoadListener) {
        // Any thread other than the main thread posts the load to the main looper.
        if (Looper.myLooper() != null) {
            // On the main thread the requests start at once; the posting branches, including a
            // thread with no looper, queue them behind pending main-thread messages.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                loadImages(context, urls, imageLoadListener);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadImages(context, urls, imageLoadListener);
                    }
                });
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadImages(context, urls, imageLoadListener);
                }
            });
        }
    }

    /**
     * A list of three URLs starts three requests with the counter at 3; the success that brings it
     * to 0 delivers all three images, provided no failure was flagged. An empty list starts
     * nothing and calls neither listener method.
     */
    private static void loadImages(final Context context, List<String> urls, final AdListeners.ImageLoadListener imageLoadListener) {
        AdEventReporter.ImageCallback imageCallback;
        AdEventReporter.ImageRequest imageRequest;
        final AtomicInteger requestsRemaining = new AtomicInteger(urls.size());
        final AtomicBoolean isImageFailureUrlNull = new AtomicBoolean(false);
        final ArrayList<AdImage> images = new ArrayList<>();

        for (String url : urls) {
            // An empty URL sets the failure flag, reports IMAGE_DOWNLOAD_FAILURE and stops the
            // loop; requests already started keep running but can no longer report success or a
            // second failure.
            if (TextUtils.isEmpty(url)) {
                isImageFailureUrlNull.set(true);
                imageLoadListener.onLoadFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                break;
            }
            imageCallback = new AdEventReporter.ImageCallback() {
                @Override
                public final void onImageLoaded(AdImage drawable) {
                    images.add(drawable);
                    final int remainingCount = requestsRemaining.decrementAndGet();
                    // Success needs both the counter at zero and no earlier failure; after a
                    // failure, the remaining successes are only collected.
                    if (remainingCount == 0 && !isImageFailureUrlNull.get()) {
                        imageLoadListener.onImagesLoaded(images);
                    }
                }

                @Override
                public final void onImageFailed() {
                    // getAndSet lets only the first failure call onLoadFailed; the count is still
                    // decremented so it stays in step with outstanding requests.
                    boolean wasImageFailureUrlNullSet = isImageFailureUrlNull.getAndSet(true);
                    requestsRemaining.decrementAndGet();
                    if (!wasImageFailureUrlNullSet) {
                        imageLoadListener.onLoadFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                    }
                }
            };

            imageRequest = new AdEventReporter.ImageRequest(imageCallback, url, context);
            // RESULT disk caching stores the final decoded bitmap, and the application context
            // keeps the request from being tied to an Activity lifecycle.
            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(url).asBitmap()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(imageRequest);
        }
    }

    /**
     * 单个图片的加载
     */
    public static void loadImage(final String imageUrl, final ImageView imageView) {
        loadUrlIntoView(imageUrl, imageView);
    }

    /**
     * Clears the ImageView when the URL is null, so a reused view does not keep an earlier ad's
     * picture; a null view is skipped.
     */
    private static void loadUrlIntoView(String imageUrl, ImageView imageView) {
        if (!Preconditions.DebugPreconditions.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }

        if (!Preconditions.DebugPreconditions.checkNotNull(imageUrl, "Cannot load image with null url")) {
            imageView.setImageDrawable(null);
            return;
        }

        Context context = imageView.getContext().getApplicationContext();

        if (imageView != null) {
            final WeakReference<Context> contextWeakReference = new WeakReference<>(null);
            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(imageUrl).asBitmap()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .into(new AdEventReporter.ImageViewRequest(imageView, contextWeakReference, imageUrl));
        }

    }

    public static void loadAdImage(AdImage adImage, ImageView imageView) {
        if (!Preconditions.DebugPreconditions.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }
        if (!Preconditions.DebugPreconditions.checkNotNull(adImage, "Cannot load image with null")) {
            imageView.setImageDrawable(null);
            return;
        }

        // getDrawable returns null for a recycled bitmap, so such an image is downloaded again
        // from its URL instead of being shown.
        Drawable drawable = adImage.getDrawable();
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            return;
        }

        String imageUrl = adImage.url;
        if (!Preconditions.DebugPreconditions.checkNotNull(imageUrl, "Cannot load image with null url")) {
            imageView.setImageDrawable(null);
            return;
        }
        loadUrlIntoView(imageUrl, imageView);
    }
}
