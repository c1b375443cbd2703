// Stands in for the Alex analytics SDK's event record.
package org.alex.analytics.biz.core.domain;

import android.os.Bundle;

public class AppEvent {
    public final int id;
    public final String moduleName;
    public final Bundle extras;
    public final String strategyId;
    public final long pv;
    public final boolean shortOnIntvlFlag;
    public final boolean longOnIntvlFlag;
    public final long time;

    public AppEvent(int id, String moduleName, Bundle extras, String strategyId, long pv,
                    boolean shortOnIntvlFlag, boolean longOnIntvlFlag) {
        this.id = id;
        this.moduleName = moduleName;
        this.extras = extras;
        this.strategyId = strategyId;
        this.pv = pv;
        this.shortOnIntvlFlag = shortOnIntvlFlag;
        this.longOnIntvlFlag = longOnIntvlFlag;
        this.time = System.currentTimeMillis();
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getStrategyId() {
        return strategyId;
    }
}
