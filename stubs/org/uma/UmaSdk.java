// Stands in for the Uma device-id SDK: it keeps the application context and reads no id from a server.
package org.uma;

import android.content.Context;

public final class UmaSdk {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
