package org.galvalor.sdk.action;

/**
 * Set on the locker config; the locker calls it to open the host app's settings screen.
 */
public interface OpenSettingsCallback {
    void onOpenSettings();
}
