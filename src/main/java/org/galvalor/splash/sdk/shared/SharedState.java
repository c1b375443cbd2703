/*
 * Process-wide static slots: SplashRequest reads info at construction and SplashMainActivity reads
 * callback in onCreate.
 */
package org.galvalor.splash.sdk.shared;

import org.galvalor.splash.sdk.f.WakeCallback;

public final class SharedState {
    public static RequestParams info;
    public static DismissCallback callback;
    public static WakeCallback store;
}
