/*
 * Base for statistics providers; a subclass may override getFunctionBase to shift event codes.
 */
package com.sellelia.aar.applock.track;

public abstract class StatisticsHandler {
    protected abstract void logFunction(int function);

    protected int getFunctionBase() {
        return 1000;
    }
}
