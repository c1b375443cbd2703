package com.android.commonlib.widget.expandable.item;

/**
 * A child row of an expandable list; the view type picks the child holder.
 */
public interface ExpandableChild {
    int getViewType();
}
