package org.lormetor.notify.clean;

import org.lormetor.notify.clean.listener.EventListener;

/**
 * Hooks the host hands to notify clean: the listener that receives its events.
 */
public final class NotifyCleanConfig {

    public static EventListener eventListener;
}
