/*
 * A ready callback that sets the process-wide SplashState.shown flag and then persists key as true
 * in the splash_window_file_name preferences.
 */
package org.galvalor.splash.sdk.d;

import android.content.Context;

import org.galvalor.splash.sdk.g.SharedPrefs;

/**
 * Like SplashImageReadySaver, but it also sets SplashState.shown before saving the key.
 */
public final class SplashShownReadySaver implements SplashImageTarget.ReadyCallback {
    final Context context;
    final String key;

    public SplashShownReadySaver(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override // org.galvalor.splash.sdk.d.SplashImageTarget.ReadyCallback
    public final void onReady() {
        // The flag is set before the blocking commit, so it is already true in memory while the
        // disk write runs. It lasts only for this process.
        SplashState.shown = true;
        SharedPrefs.putBoolean("splash_window_file_name", this.context, this.key, true);
    }
}
