/*
 * A single expandable group holding search hits; its checked state doubles as the expanded flag,
 * which starts true so results appear open.
 */
package com.sellelia.aar.applock.search;

import com.sellelia.aar.applock.i.a.ItemGroupBase;
import com.sellelia.aar.applock.i.a.Selectable;

import java.util.ArrayList;
import java.util.List;

public final class SearchGroup extends ItemGroupBase {
    public boolean expanded = true;

    public int count;
    public String title;
    /**
     * SearchBarLayout replaces this with each delivery's result list.
     */
    public List<Selectable> items = new ArrayList<>();

    @Override
    public final boolean isChecked() {
        return expanded;
    }

    @Override
    public final void setChecked(boolean checked) {
        expanded = checked;
    }

    @Override
    public final List<Selectable> getItems() {
        return items;
    }
}
