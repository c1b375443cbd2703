/*
 * Forwards an event to the listener stored in NotifyCleanConfig, adding 52000 to the id (3 arrives
 * as 52003); with no listener set it does nothing.
 */
package org.lormetor.notify.clean.listener;

import android.content.Context;

import org.lormetor.notify.clean.NotifyCleanConfig;

public final class EventDispatcher {
    public static void dispatchEvent(Context context, int eventId) {
        EventListener listener = NotifyCleanConfig.eventListener;
        if (listener != null) {
            listener.onEvent(context, eventId + 52000);
        }
    }
}
