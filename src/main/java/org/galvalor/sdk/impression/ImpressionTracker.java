package org.galvalor.sdk.impression;

import android.content.Context;
import android.content.SharedPreferences;

import org.galvalor.config.DefaultConfigProvider;
import org.interlaken.common.config.PropertyConfig;

/**
 * The locker's ad settings from "cl__cg.prop" (a stored value under the remote key wins), and
 * the count of impressions per network short code.
 */
public class ImpressionTracker extends PropertyConfig {
    private static volatile ImpressionTracker sInstance;
    public final Context context;
    public final DefaultConfigProvider store;

    private ImpressionTracker(Context context) {
        super(context, "cl__cg.prop", "utf-8");
        this.context = context;
        this.store = new DefaultConfigProvider();
    }

    public static ImpressionTracker getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImpressionTracker.class) {
                if (sInstance == null) {
                    sInstance = new ImpressionTracker(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public final void recordImpression(String shortCode) {
        SharedPreferences prefs = context.getSharedPreferences("cl__cg_impressions", Context.MODE_PRIVATE);
        prefs.edit().putInt(shortCode, prefs.getInt(shortCode, 0) + 1).apply();
    }
}
