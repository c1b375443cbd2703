/*
 * Static slot for the listener; SplashMainActivity stores itself here so it can be finished or
 * marked as left.
 */
package org.galvalor.splash.sdk.shared;

public final class SplashCallbackHolder {
    public static SplashListener listener;

    public interface SplashListener {
        void onSplashFinish();

        void onSplashLeave();
    }
}
