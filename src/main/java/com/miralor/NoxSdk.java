/*
 * Static entry point for the update SDK. init configures the UpdateManager singleton once, then
 * runs the update initializer, the extra Azck initializer when Neptune settings enable it, and the
 * main Azck initializer in that order. tryInstall and start hand update checks to UpdateManager;
 * start checks the app's own package with a manual task and a no-update callback.
 */
package com.miralor;

import android.app.Application;
import android.content.Context;

import app.update.ManualUpdateTask;
import app.update.UpdateInitializer;
import app.update.UpdateManager;

import com.azck.AzckExtraInitializer;
import com.azck.AzckInitializer;

import org.neptune.extention.PlanetNeptune;

public class NoxSdk {

    private static boolean initialized;

    private NoxSdk() {
    }

    public static void init(Application application, NoxConfig builder) {
        synchronized (NoxSdk.class) {
            // The flag is set before the argument checks, so even a call that returns early for a
            // null application or throws still blocks every later init.
            if (initialized) {
                return;
            }
            initialized = true;
        }
        UpdateManager manager = UpdateManager.getInstance();
        if (application == null) {
            return;
        }
        // Null only when NoxGlide.getInstance returned null; a null builder throws
        // NullPointerException here.
        if (builder.getImageLoader() == null) {
            throw new IllegalArgumentException("image loader is not init");
        }
        // Stored before the initializers run, so they can read the config through the manager.
        manager.config = builder;
        UpdateInitializer.init(application);
        if (PlanetNeptune.getInstance().settings.isEnabled()) {
            AzckExtraInitializer.init(application);
        }
        AzckInitializer.init(application);
    }

    public static boolean tryInstall(Context context, String packageName, NoxTask task) {
        UpdateManager.getInstance();
        return UpdateManager.checkUpdate(context, packageName, task);
    }

    public static void start(Context context) {
        String packageName = context.getPackageName();
        final NoxTask task = new ManualUpdateTask(context);
        final UpdateManager.NoUpdateCallback noUpdateCallback = new UpdateManager.NoUpdateCallback(context);
        UpdateManager.getInstance().check(context, packageName, task, noUpdateCallback);
    }
}
