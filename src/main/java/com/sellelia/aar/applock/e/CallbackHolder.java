/*
 * Holds one shared static Callback reference; the interface declares no methods.
 */
package com.sellelia.aar.applock.e;

public final class CallbackHolder {
    public static Callback listener = null;

    public interface Callback {
    }
}
