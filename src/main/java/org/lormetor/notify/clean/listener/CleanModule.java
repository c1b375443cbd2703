/*
 * Contract for a feature that can be enabled, shown, hidden and tied to a target class.
 */
package org.lormetor.notify.clean.listener;

public interface CleanModule {
    public boolean isEnabled();

    public boolean isVisible();

    public void show();

    public void hide();

    public Class getTargetClass();
}
