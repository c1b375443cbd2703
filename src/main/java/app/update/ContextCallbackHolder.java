/*
 * Holds one static, mutable ContextConsumer slot, which is null until assigned.
 */
package app.update;

import android.content.Context;

import com.miralor.ContextConsumer;

public final class ContextCallbackHolder {
    public static ContextConsumer<Context> contextCallback = null;
}
