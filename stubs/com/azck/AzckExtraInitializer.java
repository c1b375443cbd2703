// Stands in for the Nox update SDK's extra install-guide module start, enabled by Neptune: it keeps the application.
package com.azck;

import android.app.Application;

public final class AzckExtraInitializer {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}
