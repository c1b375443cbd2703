/*
 * Notified by SplashMainActivity after it finishes through finishWithCallback.
 */
package org.galvalor.splash.sdk.shared;

public interface DismissCallback {
    void onDismiss();
}
