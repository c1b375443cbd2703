// Stands in for the guru upgrade SDK's configuration (app id, version, cache dir, stats and toast handlers).
package org.guru;

import android.content.Context;

public class a_2 {
    public final Context context;
    public final String appId;
    public final String version;
    public final String cacheDir;
    public final boolean g;
    public final boolean h;
    public final Class<?> statsHandlerClass;
    public final Class<?> toasterClass;
    public final long j;

    a_2(a_3 builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.version = builder.version;
        this.cacheDir = builder.e;
        this.g = builder.g;
        this.h = builder.h;
        this.statsHandlerClass = builder.a;
        this.toasterClass = builder.b;
        this.j = builder.j;
    }

    /** Builder of the configuration; subclasses fill the fields in a(). */
    public static class a_3 {
        final Context context;
        final String appId;
        final String version;
        protected String e;
        protected boolean g;
        protected boolean h;
        protected Class<?> a;
        protected Class<?> b;
        protected long j;

        public a_3(Context context, String appId, String version) {
            this.context = context.getApplicationContext();
            this.appId = appId;
            this.version = version;
        }

        public a_2 a() {
            return new a_2(this);
        }

        public a_2 create() {
            return a();
        }
    }
}
