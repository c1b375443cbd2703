package org.welberia.callshow.config;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

/**
 * Reads the call-show settings from call_show.prop. Values from the file only serve as defaults
 * for the keyed lookups in remoteProp.
 */
public class CallShowConfig extends PropertyConfig {
    private static volatile CallShowConfig instance;

    public Context context;

    public DefaultConfigProvider remoteProp;

    private CallShowConfig(Context context) {
        super(context, "call_show.prop");
        this.context = context.getApplicationContext();
        remoteProp = new DefaultConfigProvider();
    }

    public static CallShowConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CallShowConfig.class) {
                if (instance == null) {
                    instance = new CallShowConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh instance so later getInstance calls reread the property file.
     */
    public static void resetInstance(Context context) {
        synchronized (CallShowConfig.class) {
            instance = new CallShowConfig(context.getApplicationContext());
        }
    }

    /**
     * An empty or missing property falls back to defaultValue.
     */
    public final String getString(String key, String defaultValue) {
        String value = getProperty(key);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }
}
