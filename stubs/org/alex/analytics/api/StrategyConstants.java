// Stands in for the Alex analytics SDK's real-time strategy levels.
package org.alex.analytics.api;

public final class StrategyConstants {
    public static final int LEVEL_COUNT = 3;
}
