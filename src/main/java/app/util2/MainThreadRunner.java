/*
 * Runs a Callable on the main thread, directly when the caller is already on it, otherwise by
 * posting it through the Bolts UI executor.
 */
package app.util2;

import android.os.Looper;

import bolts.Task;

import java.util.concurrent.Callable;

public final class MainThreadRunner {

    public static void runOnMainThread(Callable callable) {
        final Looper myLooper = Looper.myLooper();
        final Looper mainLooper = Looper.getMainLooper();
        // The direct path swallows any exception from the callable, while the posted path returns
        // without waiting for the call to finish.
        if (mainLooper == myLooper) {
            try {
                callable.call();
            } catch (Exception ignored) {
            }
        } else {
            Task.call(callable, Task.UI_THREAD_EXECUTOR);
        }
    }
}
