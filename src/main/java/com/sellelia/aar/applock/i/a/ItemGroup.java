package com.sellelia.aar.applock.i.a;

import java.util.List;

/**
 * A group of selectable items with a checked state.
 */
public interface ItemGroup<C extends Selectable> {
    /**
     * A group's checked state is kept apart from the items it holds.
     */
    boolean isChecked();

    void setChecked(boolean checked);
    List<C> getItems();
}
