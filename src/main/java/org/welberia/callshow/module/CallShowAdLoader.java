package org.welberia.callshow.module;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * Holds the native ad of the after-call window and the listener of its clicks.
 */
public final class CallShowAdLoader {

    private static volatile CallShowAdLoader instance;

    public final Context context;
    public NativeAd nativeAd;
    public NativeAd.NativeAdEventListener adEventListener;

    private CallShowAdLoader(Context context) {
        this.context = context;
    }

    public static CallShowAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CallShowAdLoader.class) {
                if (instance == null) {
                    instance = new CallShowAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
