// Stands in for the Lachesis keep-alive SDK's JobScheduler daemon settings.
package com.lachesis.module.jobscheduler.daemon;

import android.os.Bundle;

import com.lachesis.common.DaemonParam;

public final class JobSchedulerDaemon {
    public static final String DAEMON_SERVICES = "daemon_services";

    public static final class ParamBuilder {
        private final Bundle values = new Bundle();

        public ParamBuilder putObject(String key, String[] value) {
            values.putStringArray(key, value);
            return this;
        }

        public DaemonParam build() {
            return new DaemonParam("jobscheduler", values);
        }
    }
}
