package com.sellelia.aar.applock.imageloader.options;

/**
 * Keeps loaded images in memory.
 */
public class DefaultDisplayOptions extends DisplayOptions {

    @Override
    public boolean cacheInMemory() {
        return true;
    }
}
