/*
 * A Runnable that holds its Context only weakly and, when run, passes it to onContextReady only if
 * it is still referenced and ContextUtils.isAlive accepts it; otherwise the run does nothing.
 */
package app.util2;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class ContextWeakTask implements Runnable {

    private final WeakReference<Context> contextRef;

    public ContextWeakTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final void run() {
        final Context context = contextRef.get();
        if (ContextUtils.isAlive(context)) {
            onContextReady(context);
        }
    }

    public abstract void onContextReady(Context context);
}
