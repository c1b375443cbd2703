package com.android.commonlib.widget.expandable.item;

import java.util.List;

/**
 * A group row of an expandable list with its children and its expanded state.
 *
 * @param <C>   the child item
 */
public interface GroupItem<C extends ExpandableChild> {
    List<C> getChildren();

    int getViewType();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
