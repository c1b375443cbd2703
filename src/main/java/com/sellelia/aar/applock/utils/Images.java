package com.sellelia.aar.applock.utils;

import java.io.File;

/**
 * File facts read through an open descriptor.
 */
final class Images {

    /**
     * Last-modified time in ms of the file the descriptor of this process points at, or 0.
     */
    static long getFileMtime(int fd) {
        return new File("/proc/self/fd/" + fd).lastModified();
    }
}
