package org.galvalor.splash.sdk.d;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g.b.i_2;
import com.bumptech.glide.g.b.k;

/**
 * Glide target that only reports when a resource is ready; load, failure and lifecycle callbacks
 * are ignored.
 */
public final class SplashImageTarget implements k {
    private ReadyCallback readyCallback;

    @Override
    public final void c(Drawable drawable) {
    }

    @Override
    public final void a(Exception e, Drawable drawable) {
    }

    @Override
    public final void b(Drawable drawable) {
    }

    @Override
    public final void a(i_2 sizeCallback) {
        // Reports Integer.MIN_VALUE for both dimensions, so Glide uses the resource's original
        // size.
        sizeCallback.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void a(com.bumptech.glide.g.b_2 request) {
    }

    @Override
    public final com.bumptech.glide.g.b_2 e() {
        // Has no stored request, so Glide cannot reuse or clear an earlier load through this
        // target.
        return null;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a_() {
    }

    public interface ReadyCallback {
        void onReady();
    }

    @Override
    public final void a(Object resource, c_2 animation) {
        // The callback is optional; with null the ready event is dropped.
        if (readyCallback != null) {
            readyCallback.onReady();
        }
    }

    public SplashImageTarget(ReadyCallback callback) {
        this.readyCallback = callback;
    }
}
