package com.selritec.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrenor.junk.JunkGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes an app's cache files one by one on a background thread and reports each deleted file
 * and the end on the main thread.
 */
public final class CacheCleaner {

    public interface CleanCallback {
        void onItemDeleted(JunkGroup.FileEntry entry, long freedBytes);

        void onFinished();

        void onCancelled();
    }

    private static CacheCleaner instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;

    public static synchronized CacheCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new CacheCleaner();
        }
        return instance;
    }

    /** Mode 1 deletes the files; other modes are not known and delete nothing. */
    public void clean(String packageName, final int mode, List<JunkGroup.FileEntry> files, final CleanCallback callback) {
        cancelled = false;
        final List<JunkGroup.FileEntry> entries = new ArrayList<>(files);
        new Thread("cache-clean-" + packageName) {
            @Override
            public void run() {
                for (final JunkGroup.FileEntry entry : entries) {
                    if (cancelled) {
                        post(callback, null, 0, true);
                        return;
                    }
                    if (mode != 1 || !JunkGroup.FileEntry.isValid(entry)) {
                        continue;
                    }
                    File file = new File(entry.path);
                    long size = file.length();
                    if (file.delete() || !file.exists()) {
                        post(callback, entry, size, false);
                    }
                }
                post(callback, null, 0, false);
            }
        }.start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void post(final CleanCallback callback, final JunkGroup.FileEntry entry, final long size, final boolean cancel) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entry != null) {
                    callback.onItemDeleted(entry, size);
                } else if (cancel) {
                    callback.onCancelled();
                } else {
                    callback.onFinished();
                }
            }
        });
    }
}
