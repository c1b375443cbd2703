package org.galvalor.stark.config;

public final class StarkHolder {
    /**
     * Read by PlacementParser; a null value skips the loader and parses placements directly.
     */
    public static StarkConfig config;
}
