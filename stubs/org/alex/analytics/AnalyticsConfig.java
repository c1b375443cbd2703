// Stands in for the Alex analytics SDK's upload limits at normal use.
package org.alex.analytics;

public enum AnalyticsConfig {
    MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE(30),
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE(2 * 60 * 60 * 1000L),
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE(5 * 60 * 1000L);

    private final long value;

    AnalyticsConfig(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
