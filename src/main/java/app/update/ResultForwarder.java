/*
 * Adapts a NeptuneReporter result to a ContextConsumer. It narrows the value to an UpdateBean or
 * null, then delivers a (result, bean) Pair to the consumer. The consumer's own context is used
 * while it is alive; otherwise the currently tracked activity receives the pair.
 */
package app.update;

import android.app.Activity;
import android.util.Pair;

import report.NeptuneReporter;
import app.util2.ContextUtils;

import com.miralor.ContextConsumer;

import org.neptune.bean.UpdateBean;

public final class ResultForwarder implements NeptuneReporter.ResultCallback {
    final UpdateManager manager;
    final ContextConsumer<Object> consumer;

    public ResultForwarder(UpdateManager updateManager, ContextConsumer callback) {
        this.manager = updateManager;
        this.consumer = callback;
    }

    @Override
    public final void onResult(int result, Object value) {
        UpdateBean bean;
        // Any value that is not an UpdateBean, including null, becomes a null bean, which
        // UpdateResultCallback treats as a failure.
        if (value == null || !(value instanceof UpdateBean)) {
            bean = null;
        } else {
            bean = (UpdateBean) value;
        }
        if (ContextUtils.isAlive(consumer.contextRef.get())) {
            consumer.test(new Pair(result, bean));
            return;
        }
        // The original context is gone; deliver to the current activity instead
        Activity activity = ActivityTracker.getCurrentActivity();
        // If no activity is tracked, or the tracked one is not alive, the result is dropped
        // without notice.
        if (activity != null) {
            Pair pair = new Pair(result, bean);
            if (ContextUtils.isAlive(activity)) {
                this.consumer.accept(activity, pair);
            }
        }
    }
}
