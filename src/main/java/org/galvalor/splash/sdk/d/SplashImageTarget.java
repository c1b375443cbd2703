/*
 * A Glide target that draws nothing and only reports completion. When a resource arrives, it
 * invokes the ReadyCallback given at construction, and every other lifecycle hook is empty. No
 * Request is stored, so getRequest always returns null.
 */
package org.galvalor.splash.sdk.d;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class SplashImageTarget implements Target<GlideDrawable> {
    private ReadyCallback readyCallback;

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable drawable) {
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
    }

    @Override
    public final void getSize(SizeReadyCallback sizeCallback) {
        // Integer.MIN_VALUE is Glide 3's Target.SIZE_ORIGINAL, which asks for the image at its
        // original dimensions.
        sizeCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void setRequest(Request request) {
    }

    @Override
    public final Request getRequest() {
        return null;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }

    public interface ReadyCallback {
        void onReady();
    }

    @Override
    public final void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        if (readyCallback != null) {
            readyCallback.onReady();
        }
    }

    public SplashImageTarget(ReadyCallback callback) {
        this.readyCallback = callback;
    }
}
