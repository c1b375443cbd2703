// Stands in for the guru upgrade SDK's resource configuration: the app's service, cache dir and string/icon ids for upgrade UI.
package org.guru.a.b.a;

import android.content.Context;

public class b_2 {
    public final Context context;
    public final Class<?> serviceClass;
    public final String cacheDir;
    public final int dialogTitle;
    public final int notificationTicker;
    public final int dialogDownload;
    public final int startDownloadTip;
    public final int notifyTitle;
    public final int notifyMessage;
    public final int noUpdateTip;
    public final int startTip;
    public final int networkErrorTip;
    public final int smallIcon;
    public final int largeIcon;

    b_2(a_2 builder) {
        context = builder.context;
        serviceClass = builder.serviceClass;
        cacheDir = builder.cacheDir;
        dialogTitle = builder.e;
        notificationTicker = builder.f;
        dialogDownload = builder.g;
        startDownloadTip = builder.h;
        notifyTitle = builder.i;
        notifyMessage = builder.j;
        noUpdateTip = builder.k;
        startTip = builder.l;
        networkErrorTip = builder.m;
        smallIcon = builder.n;
        largeIcon = builder.o;
    }

    /** Builder of the resource configuration; subclasses fill the ids in a(). */
    public static class a_2 {
        final Context context;
        final Class<?> serviceClass;
        final String cacheDir;
        protected int e, f, g, h, i, j, k, l, m, n, o;

        public a_2(Context context, Class<?> serviceClass, String cacheDir) {
            this.context = context;
            this.serviceClass = serviceClass;
            this.cacheDir = cacheDir;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
