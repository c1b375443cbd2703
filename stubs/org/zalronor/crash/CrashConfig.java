// Stands in for the crash-report SDK's app settings; the app subclasses it with its server and ids.
package org.zalronor.crash;

import android.content.Context;

public abstract class CrashConfig {
    public final Context context;
    public final String appName;
    public final String versionName;
    public final String channel;

    public CrashConfig(Context context, String appName, String versionName, String channel) {
        this.context = context;
        this.appName = appName;
        this.versionName = versionName;
        this.channel = channel;
    }

    protected abstract String getServerHost();

    protected abstract CrashEventListener createEventListener();

    public abstract String getClientId();

    public abstract String getDeviceId();
}
