/*
 * Lists a directory's entries through the registered CleanerService, and returns null for a null
 * file.
 */
package com.selritec.cache.util;

import com.selritec.cache.stats2.CacheStatsHelper;

import java.io.File;

public final class FileScanUtils  {
    public static String [] scanFiles(File file){
        return (file==null)?null:CacheStatsHelper.getListener().listFiles(file);
    }
    
}
