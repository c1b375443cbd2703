/*
 * Writes nothing in collect; its only effect is getState, which reports ENABLED when checker
 * exists and its condition is met, and DISABLED otherwise, including when checker is null.
 */
package org.zalronor.crash.info;

import org.zalronor.crash.Collector;
import org.zalronor.crash.Condition;
import org.zalronor.crash.CrashReport;

/**
 * 条件收集
 */
public final class StateCollector extends Collector {

    private Condition checker;

    @Override
    public void collect(CrashReport crashReport, Throwable throwable) {

    }

    @Override
    public int getState() {
        if (checker == null || !checker.isMet()) {
            return State.DISABLED;
        }
        return State.ENABLED;
    }
}
