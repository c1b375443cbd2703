/*
 * Base adapter for an expandable list that keeps its own copy of the group list, with each group
 * supplying its child list. Counts, items and view types are looked up by index with range checks
 * and answer 0 or null for bad positions instead of throwing. The framework's Object-returning
 * getters delegate to the typed getGroupItem and getChildItem, which the subclasses also use for
 * binding.
 */
package com.android.commonlib.widget.expandable;

import android.widget.BaseExpandableListAdapter;

import com.android.commonlib.widget.expandable.item.ExpandableChild;
import com.android.commonlib.widget.expandable.item.GroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A base expandable list view adapter holding the group items and their children.
 *
 * @param <C>   the child item
 * @param <G>   the group item
 */
public abstract class ExpandableGroupAdapter<C extends ExpandableChild, G extends GroupItem<C>> extends BaseExpandableListAdapter {

    /**
     * Owned copy: setGroups replaces its contents, so later changes to the caller's list are not
     * seen here.
     */
    private List<G> groups = new ArrayList<G>();

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public ExpandableGroupAdapter(List<G> list) {
        setGroups(list);
    }


    /**
     * A null list leaves the adapter with no groups.
     */
    public final void setGroups(List<G> list) {
        this.groups.clear();
        if(list != null) {
            this.groups.addAll(list);
        }
    }

    @Override
    public int getGroupCount() {
        return this.groups != null && this.groups.size() > 0 ? this.groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group position, a null group or a null child list all count as zero
        // children.
        if (this.groups != null && groupPosition >= 0 && groupPosition < this.groups.size()) {
            GroupItem groupItem = this.groups.get(groupPosition);
            if (groupItem != null) {
                List children = groupItem.getChildren();
                if (children != null) {
                    return children.size();
                }
            }
        }
        return 0;
    }

    public final G getGroupItem(int groupPosition) {
        G groupItem = null;
        if (this.groups != null && groupPosition >= 0 && groupPosition < this.groups.size()) {
            try {
                groupItem = (G)this.groups.get(groupPosition);
            } catch (Exception e) {
            }
        }
        return groupItem;
    }

    public final C getChildItem(int groupPosition, int childPosition) {
        C child = null;
        if (this.groups != null && groupPosition >= 0 && groupPosition < this.groups.size()) {
            try {
                G groupItem = (G)this.groups.get(groupPosition);
                if (groupItem != null) {
                    List children = groupItem.getChildren();
                    // Only the upper bound is checked here; a negative childPosition makes get
                    // throw, and the catch turns that into null.
                    if (children != null && childPosition < children.size()) {
                        child = (C)children.get(childPosition);
                    }
                }
            } catch (Exception e) {
            }
        }
        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the group positions themselves.
        return (long) groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child positions, so they repeat across groups: the first child of
        // every group has id 0.
        return (long) childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Falls back to view type 0 when there is no group at the position.
     */
    public final int getGroupViewType(int groupPosition) {
        GroupItem groupItem = getGroupItem(groupPosition);
        return groupItem != null ? groupItem.getViewType() : 0;
    }

    /**
     * Not final, unlike the group version, so subclasses may choose child view types another way;
     * 0 when the child is missing.
     */
    public int getChildViewType(int groupPosition, int childPosition) {
        ExpandableChild child = getChildItem(groupPosition, childPosition);
        return child != null ? child.getViewType() : 0;
    }
}
