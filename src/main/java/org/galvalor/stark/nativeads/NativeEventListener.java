package org.galvalor.stark.nativeads;

/**
 * Lifecycle calls a network ad gets: onShown once it has been shown and its network objects can
 * go, onDestroy when the app destroys the ad.
 */
public interface NativeEventListener {
    void onShown();

    void onDestroy();
}
