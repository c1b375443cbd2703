// Stands in for the anti-cheat SDK: it keeps the delegate it is given and checks nothing.
package org.anticheater;

public final class AntiCheater {
    private static AntiCheatDelegate shumengDelegate;

    public static void setShumengDelegate(AntiCheatDelegate delegate) {
        shumengDelegate = delegate;
    }
}
