package org.galvalor.stark.env;

import android.content.Context;

/**
 * Sets up the stark ad SDK once per process; later calls of init do nothing.
 */
public final class StarkInitializer {

    private static StarkInitializer instance;

    public final Context context;
    private boolean initialized;

    private StarkInitializer(Context context) {
        this.context = context;
    }

    public static synchronized StarkInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new StarkInitializer(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
