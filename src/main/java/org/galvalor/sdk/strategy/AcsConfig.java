/*
 * Holds one shared property config read from cl__acs.prop as utf-8, with a DefaultConfigProvider
 * layered on top so that a stored value wins over the file's value. getInstance builds it lazily
 * on the application context. reinit replaces the instance, so later getInstance calls return the
 * new one.
 */
package org.galvalor.sdk.strategy;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

public class AcsConfig extends PropertyConfig {
    /**
     * volatile, so the unlocked first check in getInstance sees a fully built instance once
     * another thread has set it.
     */
    private static volatile AcsConfig sInstance;
    private Context context;
    private DefaultConfigProvider store;

    private AcsConfig(Context context) {
        super(context, "cl__acs.prop", "utf-8");
        this.context = context;
        store = new DefaultConfigProvider();
    }

    public static AcsConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AcsConfig.class) {
                if (sInstance == null) {
                    sInstance = new AcsConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static void reinit(Context context) {
        synchronized (AcsConfig.class) {
            sInstance = new AcsConfig(context.getApplicationContext());
        }
    }

    /**
     * The file's e.n.a.m value, 0 if absent, is only the default for the store lookup. Non-ad mode
     * holds only when the final int is exactly 1, so 2 or -1 both mean off.
     */
    public final boolean isNonAdMode() {
        int nonPlatformAdd = getInt("e.non.a.m", 0);
        int e = store.getInt(context, "uG9o4kF", nonPlatformAdd);
        return e == 1;
    }
}
