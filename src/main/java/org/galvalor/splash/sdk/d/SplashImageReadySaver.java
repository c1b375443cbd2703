/*
 * A SplashImageTarget callback that records key as true in the preferences file named
 * splash_window_file_name once the image has loaded.
 */
package org.galvalor.splash.sdk.d;

import android.content.Context;

import org.galvalor.splash.sdk.g.SharedPrefs;

public final class SplashImageReadySaver implements SplashImageTarget.ReadyCallback {
    final Context context;
    final String key;

    public SplashImageReadySaver(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override // org.galvalor.splash.sdk.d.SplashImageTarget.ReadyCallback
    public final void onReady() {
        // SharedPrefs commits synchronously, so this blocks the calling thread until the value is
        // written.
        SharedPrefs.putBoolean("splash_window_file_name", this.context, this.key, true);
    }
}
