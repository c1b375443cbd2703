// Stands in for the Nox update SDK's install-guide module start: it keeps the application.
package com.azck;

import android.app.Application;

public final class AzckInitializer {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}
