// Stands in for the crash-report SDK's collector base: one part of a crash report.
package org.zalronor.crash;

public abstract class Collector {

    public static final class State {
        public static final int DISABLED = 0;
        public static final int ENABLED = 1;
    }

    public abstract void collect(CrashReport report, Throwable throwable);

    public int getState() {
        return State.ENABLED;
    }
}
