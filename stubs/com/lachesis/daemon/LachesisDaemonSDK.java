// Stands in for the Lachesis keep-alive SDK: it keeps the daemon settings it is given and starts no daemon.
package com.lachesis.daemon;

import android.content.Context;

import com.lachesis.common.AlexListener;
import com.lachesis.common.DaemonParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LachesisDaemonSDK {
    private static AlexListener alexListener;
    private static boolean logEnabled;
    private static final List<DaemonParam> daemons = new ArrayList<>();

    public static void setAlexListener(AlexListener listener) {
        alexListener = listener;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void startLachesisDaemon(Context context, DaemonParam... params) {
        daemons.clear();
        daemons.addAll(Arrays.asList(params));
    }
}
