package com.android.commonlib.image.core;

/**
 * Options of one image load, handed back to the listener with the loaded bitmap.
 */
public class ImageOptions {
}
