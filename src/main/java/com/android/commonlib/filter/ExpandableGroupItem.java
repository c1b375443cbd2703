/*
 * Plain mutable group for the expandable list: a title, group id, expanded flag and child list,
 * all public fields behind the GroupItem accessors.
 */
package com.android.commonlib.filter;

import com.android.commonlib.widget.expandable.item.ExpandableChild;
import com.android.commonlib.widget.expandable.item.GroupItem;

import java.util.ArrayList;
import java.util.List;

public final class ExpandableGroupItem
    implements GroupItem<ExpandableChild>
{
    public String                title;
    public int                   groupId;
    /**
     * Groups start expanded.
     */
    public boolean               expanded = true;
    public List<ExpandableChild> children = new ArrayList<ExpandableChild>();

    @Override
    public final boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public final void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    @Override
    public final List<ExpandableChild> getChildren()
    {
        // Returns the live list, so callers' changes alter the group.
        return children;
    }

    public final int getGroupId()
    {
        return groupId;
    }

    @Override
    public final int getViewType()
    {
        // Every group reports view type 0.
        return 0;
    }

}
