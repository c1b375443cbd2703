/*
 * Builds on ExpandableGroupAdapter by creating and binding row views through holder objects that
 * subclasses supply. For each row it reuses the recycled view when it can, otherwise asks
 * createGroupView or createChildView for a new holder and stores that holder as the view's tag.
 * The holder is then bound to the items at that position. Child holders carry a viewType that
 * decides whether a recycled child view can be reused.
 */
package com.android.commonlib.widget.expandable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.commonlib.widget.expandable.holder.ChildHolder;
import com.android.commonlib.widget.expandable.holder.GroupHolder;
import com.android.commonlib.widget.expandable.item.ExpandableChild;
import com.android.commonlib.widget.expandable.item.GroupItem;

import java.util.List;

/**
 * A base expandable list view adapter which provides the common methods for create, bind group and child view.
 *
 * @param <C>   the child item
 * @param <G>   the group item
 */
public abstract class ExpandableViewAdapter<C extends ExpandableChild, G extends GroupItem<C>> extends ExpandableGroupAdapter {
    public ExpandableViewAdapter(List list) {
        super(list);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        getGroupViewType(groupPosition);
        GroupHolder holder = null;
        if (convertView == null) {
            // The new holder's itemView becomes the row and carries the holder as its tag; if the
            // subclass returns no holder, the method returns a null view.
            holder = createGroupView(parent.getContext());
            if (holder != null) {
                convertView = holder.itemView;
                if (convertView != null) {
                    convertView.setTag(holder);
                }
            }
        } else {
            // Recycled group views are expected to carry the GroupHolder tag set in the branch
            // above.
            holder = (GroupHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.bind(getGroupItem(groupPosition), groupPosition);
        }
        return convertView;
    }

    public abstract GroupHolder createGroupView(Context context);

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // The view type decides whether a recycled view can be reused; a recycled view of the
        // same type keeps its existing holder.
        int childViewType = getChildViewType(groupPosition, childPosition);
        // Relies on every recycled child view carrying the ChildHolder tag set below.
        if (convertView != null && ((ChildHolder) convertView.getTag()).viewType != childViewType) {
            convertView = null;
        }

        if (convertView == null) {
            holder = createChildView(parent.getContext(), childViewType);
            if (holder != null) {
                convertView = holder.itemView;
                if (convertView != null) {
                    convertView.setTag(holder);
                }
            }
        } else {
            holder = (ChildHolder)convertView.getTag();
        }

        // Binding goes through the overridable bindChildView, which skips a null holder.
        bindChildView(holder, groupPosition, childPosition);
        return convertView;
    }

    public void bindChildView(ChildHolder holder, int groupPosition, int childPosition) {
        if (holder != null) {
            // The holder receives both the group and the child item, and either one may be null
            // for an out-of-range position.
            holder.bind(getGroupItem(groupPosition), getChildItem(groupPosition, childPosition), groupPosition, childPosition);
        }
    }

    public abstract ChildHolder createChildView(Context context, int childViewType);
}
