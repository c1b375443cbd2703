// Stands in for the guru upgrade SDK's operator base: the app supplies the upgrade URL, cloud address and config listener.
package org.guru.openapi;

import android.content.Context;

import org.guru.GuruSdk;

public abstract class AbstractGuruLibOperator {
    protected final Context b;
    protected final c_2 fileListener;
    protected final org.guru.a.b.a.b_2 resConfig;
    protected String clientId;

    public AbstractGuruLibOperator(Context context, c_2 fileListener, org.guru.a.b.a.b_2.a_2 upgradeBuilder) {
        this.b = context.getApplicationContext();
        this.fileListener = fileListener;
        this.resConfig = upgradeBuilder.a();
    }

    /** Sets the operator up and asks the upgrade server once; subclasses add their own work after calling super. */
    protected void a() {
        GuruSdk.getInstance().controller.upgradeManager.context = b;
        GuruSdk.getInstance().controller.check(b, b(), resConfig);
    }

    public final void init() {
        a();
    }

    public org.guru.a.b.a.b_2 getResConfig() {
        return resConfig;
    }

    public void updateClientId(String clientId) {
        this.clientId = clientId;
    }

    /** The upgrade server URL. */
    public abstract String b();

    /** The cloud config address. */
    public abstract String c();
}
