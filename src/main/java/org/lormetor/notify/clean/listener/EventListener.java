/*
 * Receives an event id together with the Context the event was raised from.
 */
package org.lormetor.notify.clean.listener;

import android.content.Context;

public interface EventListener {
    public void onEvent(Context context, int id);
}
