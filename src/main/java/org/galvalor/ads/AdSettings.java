package org.galvalor.ads;

import android.content.Context;

/**
 * Holds the application context and the ad config set by the Application at start.
 */
public final class AdSettings {
    public static Context context;
    public static AdConfig config;
}
