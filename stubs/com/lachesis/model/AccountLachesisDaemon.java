// Stands in for the Lachesis keep-alive SDK's account-sync daemon settings.
package com.lachesis.model;

import android.os.Bundle;

import com.lachesis.common.DaemonParam;

public final class AccountLachesisDaemon {

    public static final class Builder {
        private final Bundle values = new Bundle();

        public Builder setKeepLiveServices(String... services) {
            values.putStringArray("keep_live_services", services);
            return this;
        }

        public DaemonParam build() {
            return new DaemonParam("account", values);
        }
    }
}
