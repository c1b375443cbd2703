// Stands in for the Alex analytics SDK's upload strategy ids.
package org.alex.analytics.strategy;

public final class StrategyIds {
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;
}
