/*
 * A titled group of expandable children that keeps its selected children in a hash set. The
 * checked flag also serves as the expanded state, because isExpanded and setExpanded read and
 * write it, so a new group starts expanded. type is returned as the view type that the adapter
 * uses to choose holders.
 */
package com.renrenor.tools.booster.model;

import com.android.commonlib.widget.expandable.item.ExpandableChild;
import com.android.commonlib.widget.expandable.item.GroupItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 进程分组，记录组内已选中的item
 */
public final class ProcessGroup<CI extends ExpandableChild> implements GroupItem<CI> {
    /**
     * The adapter uses its length as the number of child view types, which is three.
     */
    public static final int[] TYPES = {0, 1, 2};
    public String title;
    public List<CI> items;
    public boolean checked = true;
    public final Set<CI> selectedItems = new HashSet<>();
    public int type = 0;

    @Override
    public final boolean isExpanded() {
        return checked;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        checked = expanded;
    }

    @Override
    public final List<CI> getChildren() {
        return items;
    }

    @Override
    public final int getViewType() {
        return type;
    }

    public final int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * A null list leaves the selection unchanged. Any other list replaces the selection, and
     * duplicate entries become one because the selection is a set.
     */
    public final void setSelectedItems(List<CI> items) {
        if (items != null) {
            selectedItems.clear();
            selectedItems.addAll(items);
        }
    }
}
