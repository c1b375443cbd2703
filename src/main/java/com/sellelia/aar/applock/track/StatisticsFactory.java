/*
 * Creates the statistics provider and logger by reflection from the classes held in a
 * StatisticsConfig. The config is filled through StatisticsConfig.getInstance() and passed to a
 * factory, and that factory must be stored in the static instance field. Only then can
 * createProvider and createLogger return objects. StatisticsManager and LoggerHolder call these
 * and cache non-null results.
 */
package com.sellelia.aar.applock.track;

import android.content.Context;
import android.util.Log;
import com.sellelia.aar.applock.AppLockLauncher;
import com.sellelia.aar.applock.c.AppConfig2;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class StatisticsFactory {
    // Not assigned anywhere in this class, so it has to be set from outside before either create
    // method runs.
    public static StatisticsFactory instance;
    private final Class<? extends StatisticsHandler> providerClass;
    private final Class<? extends StatisticsLogger> loggerClass;
    private final Context context;
    private static final boolean DEBUG = AppConfig2.debug;

    // The byte argument is ignored; it only gives this public constructor a signature distinct
    // from the private one.
    public StatisticsFactory(Context context, StatisticsConfig dataConfig, byte accessMarker) {
        this(context, dataConfig);
    }

    private StatisticsFactory(Context context, StatisticsConfig dataConfig) {
        this.context = context;
        this.providerClass = dataConfig.providerClass;
        this.loggerClass = dataConfig.loggerClass;
        // Building a factory also copies classRef into AppLockLauncher.targetActivity.
        AppLockLauncher.targetActivity = dataConfig.classRef;
    }

    public static class StatisticsConfig {
        private static StatisticsConfig instance;
        public Class<? extends StatisticsHandler> providerClass;
        public Class<? extends StatisticsLogger> loggerClass;
        public Class classRef;

        private StatisticsConfig() {
        }

        public static StatisticsConfig getInstance() {
            if (instance == null) {
                synchronized (StatisticsConfig.class) {
                    if (instance == null) {
                        instance = new StatisticsConfig();
                    }
                }
            }
            return instance;
        }
    }

    public static StatisticsHandler createProvider() {
        if (instance == null) {
            // Fails fast when no factory is registered, so StatisticsManager.logFunction throws in
            // that case instead of dropping the event.
            throw new IllegalStateException("You must be init with config before using");
        } else {
            StatisticsHandler res = null;
            try {
                // newInstance needs an accessible no-argument constructor. Any failure, including
                // a null providerClass, is caught and null is returned.
                res = instance.providerClass.newInstance();
                if (DEBUG) {
                    Log.v("AppLockStatisticsConfig", "res = " + res);
                }
                return res;
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e("AppLockStatisticsConfig", "", e);
                }
            }
            return res;
        }
    }

    public static StatisticsLogger createLogger() {
        StatisticsLogger res = null;
        try {
            // A null instance throws NullPointerException inside the try, so unlike createProvider
            // this returns null, and LoggerHolder tries again on its next call.
            res = instance.loggerClass.newInstance();
            if (DEBUG) {
                Log.v("AppLockStatisticsConfig", "res = " + res);
            }
            return res;
        } catch (Exception e) {
            if (DEBUG) {
                Log.e("AppLockStatisticsConfig", "", e);
            }
        }
        return res;
    }
}
