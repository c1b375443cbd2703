package com.sellelia.aar.applock.widget.menu;

/**
 * One row of an {@link OverflowMenu}: its text resource and the id handed to the listener.
 */
public final class MenuItem {
    public final int textRes;
    public final int id;

    public MenuItem(int textRes, int id) {
        this.textRes = textRes;
        this.id = id;
    }
}
