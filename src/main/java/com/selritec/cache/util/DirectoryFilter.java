/*
 * A filename filter that accepts only entries that are existing directories inside the folder
 * being listed.
 */
package com.selritec.cache.util;

import java.io.File;
import java.io.FilenameFilter;

public final class DirectoryFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        return (new File(dir, filename).isDirectory());
    }
}
