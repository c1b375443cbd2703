/*
 * Adapts one Runnable so it can run directly or be chained as a Bolts continuation, where it
 * ignores the previous task and yields null.
 */
package app.util2;

import bolts.Continuation;
import bolts.Task;

public final class RunnableContinuation implements Continuation<Void, Object>, Runnable {

    private final Runnable runnable;

    public RunnableContinuation(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final Object then(Task<Void> task) throws Exception {
        runnable.run();
        return null;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
