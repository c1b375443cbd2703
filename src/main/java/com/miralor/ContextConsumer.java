/*
 * Turns Condition into a callback that calls accept with its weakly held Context, and reports
 * through test whether that happened.
 */
package com.miralor;

import android.content.Context;

import app.util2.ContextUtils;

import java.lang.ref.WeakReference;

public abstract class ContextConsumer<T> implements Condition<T> {

    /**
     * Weak, so holding this consumer does not keep the Context alive.
     */
    public final WeakReference<Context> contextRef;

    public ContextConsumer(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final boolean test(T t) {
        Context context = contextRef.get();
        // test returns true only after accept has run, and accept runs only when
        // ContextUtils.isValid approves the referenced Context.
        if (ContextUtils.isValid(context)) {
            accept(context, t);
            return true;
        } else {
            return false;
        }
    }

    public abstract void accept(Context context, T t);
}
