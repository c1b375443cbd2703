// Stands in for the Neptune activation/update SDK's app settings: the process it runs in, its logger, servers and version.
package org.neptune;

import org.neptune.bean.ServerInfo;
import org.neptune.log.NeptuneLogger;

public abstract class NeptuneParam {
    public final String processName;
    private NeptuneLogger logger;

    public NeptuneParam(String processName) {
        this.processName = processName;
    }

    protected abstract NeptuneLogger createLogger();

    public abstract ServerInfo getServerInfo();

    public abstract String getVersionName();

    public final synchronized NeptuneLogger getLogger() {
        if (logger == null) {
            logger = createLogger();
        }
        return logger;
    }
}
