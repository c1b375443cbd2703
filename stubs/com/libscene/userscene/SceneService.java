// Stands in for the user-scene report SDK: it keeps the feature switches, the started state and the reporter class; it reports nothing.
package com.libscene.userscene;

import android.content.Context;
import android.util.SparseBooleanArray;

public final class SceneService {
    private static final SparseBooleanArray features = new SparseBooleanArray();
    private static boolean started;
    private static Class<?> reporterClass;

    public static synchronized void setFeatureEnabled(Context context, int feature, boolean enabled) {
        features.put(feature, enabled);
    }

    public static synchronized void start(Context context) {
        started = true;
    }

    public static synchronized void setReporterClass(Context context, Class<?> cls) {
        reporterClass = cls;
    }
}
