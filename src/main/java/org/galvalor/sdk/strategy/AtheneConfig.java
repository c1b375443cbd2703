/*
 * Holds one shared property config read from cl__athene.prop, with a DefaultConfigProvider exposed
 * in the public store field for overriding lookups. getInstance creates it lazily with
 * double-checked locking on the application context, and reinit swaps in a new instance. No
 * getters are defined here, so callers read through the inherited PropertyConfig methods or
 * through store.
 */
package org.galvalor.sdk.strategy;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

public class AtheneConfig extends PropertyConfig {
    private static volatile AtheneConfig instance;
    public Context context;
    public DefaultConfigProvider store;

    private AtheneConfig(Context context) {
        super(context, "cl__athene.prop");
        this.context= context;
        this.store = new DefaultConfigProvider();
    }

    public static AtheneConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AtheneConfig.class) {
                if (instance == null) {
                    instance = new AtheneConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reinit(Context context) {
        synchronized (AtheneConfig.class) {
            instance = new AtheneConfig(context.getApplicationContext());
        }
    }
}
