/*
 * Per-offer counters in the "nox" preference store, keyed by package name and id. increaseCount
 * reads the count and writes it back plus one. It is synchronized so two callers in this process
 * cannot both read the same value and lose an increment. getLastTime reads a long under the daily
 * key, whose prefix depends on whether the info is forced.
 */
package app.stats;

import android.content.Context;
import android.text.TextUtils;

import com.miralor.data.NoxInfo;

import java.util.Arrays;

import org.homeplanet.prefs.PrefStore;

public final class InstallCounter {
    public static synchronized void increaseCount(Context context, NoxInfo info) {
        // A missing count reads as 0, so the first call stores 1.
        int installCount = getCount(context, info);
        String key = CounterKeys.buildCountKey(info);
        PrefStore.setInt(context, CounterKeys.prefix, key, installCount + 1);
    }

    public static int getCount(Context context, NoxInfo info) {
        String key = CounterKeys.buildCountKey(info);
        return PrefStore.getInt(context, CounterKeys.prefix, key, 0);
    }

    public static long getLastTime(Context context, NoxInfo info) {
        String key = CounterKeys.buildDailyKey(info);
        // -1 is returned when nothing is stored under the key.
        return PrefStore.getLong(context, CounterKeys.prefix, key, -1L);
    }

    public static final class CounterKeys {
        public static String prefix = "nox";
        static String countKeyPrefix = "T_C_N_S";
        static String dailyKeyPrefix = "T_S_D";
        static String dailyFailKeyPrefix = "T_S_F_D";
        static String nameKeyPrefix = "T_S_N";

        static String buildCountKey(NoxInfo noxInfo) {
            // For example, package "a.b" with id "7" gives the key "T_C_N_S_a.b_7".
            return TextUtils.join("_",
                    Arrays.asList(countKeyPrefix, noxInfo.packageName, noxInfo.id));
        }

        public static String buildDailyKey(NoxInfo noxInfo) {
            // Forced offers use the T_S_F_D prefix and others use T_S_D, so the two kinds keep
            // separate values for the same package and id.
            return noxInfo.isForced() ?
                    TextUtils.join("_",
                            Arrays.asList(dailyFailKeyPrefix, noxInfo.packageName, noxInfo.id))
                    : TextUtils.join("_", Arrays.asList(
                    dailyKeyPrefix, noxInfo.packageName, noxInfo.id));
        }

        public static String buildNameKey(NoxInfo noxInfo) {
            return TextUtils.join("_", Arrays.asList(
                    nameKeyPrefix, noxInfo.packageName, noxInfo.id));
        }
    }
}
