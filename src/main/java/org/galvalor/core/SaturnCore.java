package org.galvalor.core;

import android.content.Context;

/**
 * Keeps the application context for the ad SDK; init runs once in every process at start.
 */
public final class SaturnCore {

    public static Context context;

    public static void init(Context context) {
        SaturnCore.context = context.getApplicationContext();
    }
}
