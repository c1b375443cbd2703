package com.sellelia.aar.applock.imageloader.options;

/**
 * How {@link com.sellelia.aar.applock.imageloader.ImageLoader} shows an image.
 */
public abstract class DisplayOptions {

    /**
     * Whether a loaded image is kept in the loader's memory cache.
     */
    public abstract boolean cacheInMemory();
}
