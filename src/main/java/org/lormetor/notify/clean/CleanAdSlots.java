package org.lormetor.notify.clean;

import org.lormetor.notify.clean.listener.CleanModule;
import org.lormetor.notify.clean.listener.EventListener;

/**
 * CleanNotifySDK AdSlots
 */

public final class CleanAdSlots {
    // 清理广告专区
    public static EventListener cleanAdSlot;

    // Boost广告专区
    public static CleanModule boostAdSlot;
}
