package com.bridge.applock.impl;

import android.content.Context;

import com.sellelia.aar.applock.e.CallbackHolder;

/**
 * The host's callback for the app lock module; it only keeps the context it is given.
 */
public final class AppLockCallback implements CallbackHolder.Callback {

    private final Context context;

    public AppLockCallback(Context context) {
        this.context = context;
    }
}
