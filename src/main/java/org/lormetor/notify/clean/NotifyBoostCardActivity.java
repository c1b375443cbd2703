package org.lormetor.notify.clean;

/**
 * Boost screen opened from the boost notification that is posted once its ad has loaded.
 */
public class NotifyBoostCardActivity extends NotifyCleanMiddleActivity {
}
