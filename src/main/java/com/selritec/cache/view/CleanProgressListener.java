package com.selritec.cache.view;

/**
 * Told of every file a row deletes (finished false, with the freed bytes) and once when the row is
 * done (finished true).
 */
public interface CleanProgressListener {
    void onCleanProgress(boolean finished, long freedBytes);
}
