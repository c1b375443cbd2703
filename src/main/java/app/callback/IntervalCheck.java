package app.callback;

/**
 * Tells whether the time since the last upload is outside the allowed interval.
 */
public interface IntervalCheck {
    boolean isOutOfRange(long intervalMillis, int failureCount);
}
