/*
 * Lazily creates one StatisticsLogger through StatisticsFactory under the StatisticsManager.class
 * lock. A null result is retried on the next call, and logEvent then drops the event.
 */
package com.sellelia.aar.applock.track;

public final class LoggerHolder {
    static StatisticsLogger logger;

    public static StatisticsLogger getLogger() {
        if (logger == null) {
            synchronized (StatisticsManager.class) {
                if (logger == null) {
                    logger = StatisticsFactory.createLogger();
                }
            }
        }
        return logger;
    }

    public static void logEvent(String eventName, boolean isRealTime, boolean autoFill) {
        StatisticsLogger logger = getLogger();
        if (logger != null) {
            logger.logEvent(eventName, isRealTime, autoFill);
        }
    }
}
