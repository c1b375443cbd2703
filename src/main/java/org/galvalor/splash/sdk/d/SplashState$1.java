package org.galvalor.splash.sdk.d;

import android.content.Context;

import org.galvalor.splash.sdk.g.SharedPrefs;

/**
 * When the image is ready, records the key as true in the splash prefs file.
 */
public final class SplashState$1 implements SplashImageTarget.ReadyCallback {
    final Context context;
    final String key;

    public SplashState$1(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override // org.galvalor.splash.sdk.d.SplashImageTarget.ReadyCallback
    public final void onReady() {
        SharedPrefs.putBoolean("splash_window_file_name", this.context, this.key, true);
    }
}
