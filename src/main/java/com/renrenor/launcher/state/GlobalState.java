/*
 * Process-wide static slots for a Context, a handler thread, a lock object, the process name and
 * an initialized flag.
 */
package com.renrenor.launcher.state;

import android.content.Context;
import android.os.HandlerThread;

public final class GlobalState {
    public static Context context = null;
    private static HandlerThread handlerThread = null;
    private static Object lock = new Object();
    public static String processName = null;
    public static boolean initialized = false;
}
