package org.galvalor.sdk.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the handler the permission guides post their delayed steps to; leaving a guide drops
 * them all.
 */
public final class DropPermissionGuide {

    private static DropPermissionGuide instance;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    private DropPermissionGuide(Context context) {
        this.context = context;
    }

    public static synchronized DropPermissionGuide getInstance(Context context) {
        if (instance == null) {
            instance = new DropPermissionGuide(context.getApplicationContext());
        }
        return instance;
    }
}
