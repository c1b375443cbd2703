package org.lormetor.notify.clean;

/**
 * Boost screen opened from the clean notification while the flow style is off.
 */
public class NotificationActivity extends NotifyCleanMiddleActivity {
}
