/*
 * Supplies ad settings for places 0 to 3, read from cl__charginglocker_ads.prop. Most numeric
 * getters read a file value with a built-in default and pass it as the default of a
 * DefaultConfigProvider lookup, so the store wins over the file and the file wins over the
 * constant. Negative results are clamped, and seconds or minutes are turned into milliseconds.
 * Strategy strings also draw on ConfigSource and, for most places, AbTestResolver.resolve. The
 * instance is shared, built lazily on the application context and replaced by reinit.
 */
package org.galvalor.sdk.strategy;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.abtest.AbTestResolver;
import org.galvalor.config.DefaultConfigProvider;
import org.galvalor.defaults.ConfigSource;

public class ChargingLockerConfig extends PropertyConfig {

    private static volatile ChargingLockerConfig sInstance;
    private Context context;
    private DefaultConfigProvider store;

    private ChargingLockerConfig(Context context) {
        super(context, "cl__charginglocker_ads.prop");
        this.context = context;
        store = new DefaultConfigProvider();
    }

    public static ChargingLockerConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ChargingLockerConfig.class) {
                if (sInstance == null) {
                    sInstance = new ChargingLockerConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static void reinit(Context context) {
        synchronized (ChargingLockerConfig.class) {
            sInstance = new ChargingLockerConfig(context.getApplicationContext());
        }
    }

    /**
     * Best wait for a place, in milliseconds. The file key defaults to 5 seconds, the store may
     * override it, and a stored 3 gives 3000. An unknown place keeps 0 and returns 0.
     */
    public final long getBestWaitMillis(int adPlace) {
        long timeSeconds = 0;
        switch (adPlace) {
            case 0:
                timeSeconds = getLong("charginglocker.ad.bestwaitting.sec.charginglocker", 5L);
                timeSeconds = store.getLong(context, "vGV9hJz", timeSeconds);
                break;
            case 1:
                timeSeconds = getLong("charginglocker.ad.bestwaitting.sec.locker", 5L);
                timeSeconds = store.getLong(context, "zGgHW0p", timeSeconds);
                break;
            case 2:
                timeSeconds = getLong("charginglocker.ad.bestwaitting.sec.notification", 5L);
                timeSeconds = store.getLong(context, "YHcnVRX", timeSeconds);
                break;
            case 3:
                timeSeconds = getLong("charginglocker.ad.bestwaitting.sec.clean", 5L);
                timeSeconds = store.getLong(context, "Os6l4V", timeSeconds);
                break;
            default:
        }

        // Only negative values fall back to 5 seconds; zero passes through and gives 0 ms.
        timeSeconds = timeSeconds < 0 ? 5 : timeSeconds;

        return timeSeconds * 1000;
    }

    /**
     * Uses the same layering as getBestWaitMillis with a 20-second default. A stored -1 becomes
     * 20000 ms, and an unknown place gives 0.
     */
    public final long getAdTimeoutMillis(int adPlace) {
        long timeSeconds = 0;
        switch (adPlace) {
            case 0:
                timeSeconds = getLong("charginglocker.ad.timeout.sec.charginglocker", 20L);
                timeSeconds = store.getLong(context, "gaK2fvB", timeSeconds);
                break;
            case 1:
                timeSeconds = getLong("charginglocker.ad.timeout.sec.locker", 20L);
                timeSeconds = store.getLong(context, "gGLqnX2", timeSeconds);
                break;
            case 2:
                timeSeconds = getLong("charginglocker.ad.timeout.sec.notification", 20L);
                timeSeconds = store.getLong(context, "EHAIKJS", timeSeconds);
                break;
            case 3:
                timeSeconds = getLong("charginglocker.ad.timeout.sec.clean", 20L);
                timeSeconds = store.getLong(context, "IHoWkcs", timeSeconds);
                break;
            default:
        }

        timeSeconds = timeSeconds < 0 ? 20 : timeSeconds;

        return timeSeconds * 1000;
    }

    /**
     * Minimum interval for a place. Both the default and the fallback for negatives are 0, so an
     * unset or negative value gives 0 ms, while 30 gives 30000.
     */
    public final long getAdIntervalMillis(int adPlace) {
        long timeSeconds = 0;
        switch (adPlace) {
            case 0:
                timeSeconds = getLong("charginglocker.ad.interval.sec.charginglocker", 0L);
                timeSeconds = store.getLong(context, "cGECi75", timeSeconds);
                break;
            case 1:
                timeSeconds = getLong("charginglocker.ad.interval.sec.locker", 0L);
                timeSeconds = store.getLong(context, "La5R8Vp", timeSeconds);
                break;
            case 2:
                timeSeconds = getLong("charginglocker.ad.interval.sec.notification", 0L);
                timeSeconds = store.getLong(context, "YaoIR97", timeSeconds);
                break;
            case 3:
                timeSeconds = getLong("charginglocker.ad.interval.sec.clean", 0L);
                timeSeconds = store.getLong(context, "DGRt2jo", timeSeconds);
                break;
            default:
        }

        timeSeconds = timeSeconds < 0 ? 0 : timeSeconds;

        return timeSeconds * 1000;
    }

    /**
     * A place may request ads only when the store value, which defaults to the file's request.type
     * value and then to 0, equals exactly 1. An unknown place is always false.
     */
    public final boolean isAdRequestEnabled(int adPlace) {
        int requestAble = 0;
        switch (adPlace) {
            case 0:
                requestAble = getInt("charginglocker.ad.request.type.charginglocker", 0);
                return store.getInt(context, "VHFGAfk", requestAble) == 1;
            case 1:
                requestAble = getInt("charginglocker.ad.request.type.locker", 0);
                return store.getInt(context, "IMUiec", requestAble) == 1;
            case 2:
                requestAble = getInt("charginglocker.ad.request.type.notification", 0);
                return store.getInt(context, "vG9W0dY", requestAble) == 1;
            case 3:
                requestAble = getInt("charginglocker.ad.request.type.clean", 0);
                return store.getInt(context, "5GMy6QM", requestAble) == 1;
        }

        return false;
    }

    /**
     * Places 0, 1 and 3 take ConfigSource's string and pass it through AbTestResolver.resolve. The
     * result becomes the default of a getRemoteString lookup that uses two store keys.
     */
    public final String getAdStrategy(int adPlace) {
        String ret = null;
        switch (adPlace) {
            case 0:
                String property = ConfigSource.getInstance(context).getString("charginglocker.ad.strategy.charginglocker");
                property = AbTestResolver.resolve(this, "charginglocker.ad.strategy.charginglocker",
                        property);
                ret = store.getRemoteString(context, "9nEYHc", "WPkznTZ", property);
                break;
            case 1:
                property = ConfigSource.getInstance(context).getString("charginglocker.ad.strategy.locker");
                property = AbTestResolver.resolve(this, "charginglocker.ad.strategy.locker", property);
                ret = store.getRemoteString(context, "mP2wcR1", "4lSyNn", property);
                break;
            case 2:
                property = ConfigSource.getInstance(context).getString("charginglocker.ad.strategy.notification");
                // Place 2 skips the A/B step. It uses a plain store lookup whose default is the
                // file value if that is non-empty, and ConfigSource's string otherwise.
                ret = store.getString(context, "GP1Li4g", getStringOrDefault("charginglocker.ad.strategy.notification", property));
                break;
            case 3:
                property = ConfigSource.getInstance(context).getString("charginglocker.ad.strategy.clean");
                property = AbTestResolver.resolve(this, "charginglocker.ad.strategy.clean", property);
                ret = store.getRemoteString(context, "oHXSI3j", "maMqW90", property);
                break;
            default:
        }

        // Stays null for an unknown place, so the loader builders receive a null strategy in that
        // case.
        return ret;
    }

    /**
     * There is no case for place 2, so the notification place and unknown places return the empty
     * string, not null. Each other place builds its default as the file value if non-empty, else
     * ConfigSource's, with the store lookup on top.
     */
    public final String getClickStrategy(int adPlace) {
        String ret = "";
        switch (adPlace) {
            case 0:
                ret = store.getString(context, "vGvyFYk",
                        getStringOrDefault("charginglocker.ad.click.strategy.charginglocker", ConfigSource.getInstance(context).getString("charginglocker.ad.click.strategy.charginglocker")));
                break;
            case 1:
                ret = store.getString(context, "1PetlyY",
                        getStringOrDefault("charginglocker.ad.click.strategy.locker", ConfigSource.getInstance(context).getString("charginglocker.ad.click.strategy.locker")));
                break;
            case 3:
                ret = store.getString(context, "wq613a",
                        getStringOrDefault("charginglocker.ad.click.strategy.clean", ConfigSource.getInstance(context).getString("charginglocker.ad.click.strategy.clean")));
                break;
            default:
        }

        return ret;
    }

    /**
     * The chain defaults to 1, meaning enabled. An unknown place keeps 0 and is disabled.
     */
    public final boolean isFbAppEnabled(int adPlace) {
        int stark = 0;
        switch (adPlace) {
            case 0:
                stark = getInt("cl.stark.check.fb.app.enable.charginglocker", 1);
                stark = store.getInt(context, "raArFwf", stark);
                break;
            case 1:
                stark = getInt("cl.stark.check.fb.app.enable.locker", 1);
                stark = store.getInt(context, "fGAs6l2", stark);
                break;
            case 2:
                stark = getInt("cl.stark.check.fb.app.enable.notification", 1);
                stark = store.getInt(context, "gGJrMbJ", stark);
                break;
            case 3:
                stark = getInt("cl.stark.check.fb.app.enable.clean", 1);
                stark = store.getInt(context, "ua34lxf", stark);
                break;
            default:
        }

        // Any final value other than 0 or 1, e.g. 2 or -3, is forced to 0 and so reads as
        // disabled.
        stark = stark > 1 || stark < 0 ? 0 : stark;

        return stark == 1;
    }

    /**
     * Reads only the property file, not the store. Minutes default to 45, negatives become 45, and
     * 45 gives 45*60*1000 = 2700000 ms. Place 2 and unknown places give 0.
     */
    public final long getFbExpireMinutes(int adPlace) {
        long result = 0;
        switch (adPlace) {
            case 0:
                result = getLong("charginglocker.fb.expire.strategy.charginglocker", 45L);
                break;
            case 1:
                result = getLong("charginglocker.fb.expire.strategy.locker", 45L);
                break;
            case 3:
                result = getLong("charginglocker.fb.expire.strategy.clean", 45L);
                break;
            default:
        }

        result = result < 0 ? 45 : result;
        return result * 60 * 1000;
    }

    /**
     * Works like getFbExpireMinutes with a 60-minute default: 60 gives 3600000 ms. Place 2 and
     * unknown places give 0.
     */
    public final long getAdmobExpireMinutes(int adPlace) {
        long result = 0;
        switch (adPlace) {
            case 0:
                result = getLong("charginglocker.admob.expire.strategy.charginglocker", 60L);
                break;
            case 1:
                result = getLong("charginglocker.admob.expire.strategy.locker", 60L);
                break;
            case 3:
                result = getLong("charginglocker.admob.expire.strategy.clean", 60L);
                break;
            default:
        }

        result = result < 0 ? 60 : result;
        return result * 60 * 1000;
    }

    /**
     * Falls back when the file value is null or empty, as TextUtils.isEmpty checks both, so an
     * empty entry in the file never hides the default.
     */
    private String getStringOrDefault(String key, String defaultValue) {
        String value = getString(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return defaultValue;
        }
    }
}
