// Stands in for the Alex analytics SDK's switches and limits, kept in this process.
package org.alex.analytics;

public enum LimitConfig {
    ENABLE_ALEX(1),
    ENABLE_UPLOAD_INNER_EVENT(1),
    ENABLE_ACTIVITY_TRACKER_WHITE_LIST(1),
    ENABLE_TRACK_APP_USE_TIME(1),
    ENABLE_TRACK_APP_LIVE_TIME(1),
    ENABLE_TRACK_SCREEN_ON_DURATION(1),
    ENABLE_PROCESS_START_INNER_DOT(1),
    ENABLE_DEBUG_LOGGER(0),
    MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED(30 * 60 * 1000L);

    public volatile long value;
    public volatile boolean enabled;

    LimitConfig(long value) {
        this.value = value;
        this.enabled = value != 0;
    }

    public long longValue() {
        return value;
    }

    public boolean booleanValue() {
        return enabled;
    }

    /**
     * The key is the enum ordinal; an unknown key is ignored.
     */
    public static void setValue(int key, int value) {
        LimitConfig[] all = values();
        if (key >= 0 && key < all.length) {
            all[key].value = value;
            all[key].enabled = value != 0;
        }
    }

    public static long getLongValue(int key) {
        LimitConfig[] all = values();
        return key >= 0 && key < all.length ? all[key].value : 0;
    }

    public static boolean getBooleanValue(int key) {
        LimitConfig[] all = values();
        return key >= 0 && key < all.length && all[key].enabled;
    }
}
