package org.galvalor.stark.d;

public final class GlobalLoader {
    /**
     * Read by PlacementParser; a null value skips the loader and parses placements directly.
     */
    public static ConfigHolder config;
}
