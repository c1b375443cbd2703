/*
 * A Runnable that calls SplashWindowConfig.reset with the context captured at construction, so it
 * can be posted to any executor or handler.
 */
package org.galvalor.splash.sdk.shared;

import android.content.Context;

import org.galvalor.splash.sdk.e.SplashWindowConfig;

public final class PreloadTask implements Runnable {
    final Context context;

    public PreloadTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        SplashWindowConfig.reset(this.context);
    }
}
