/*
 * Generic base adapter for an expandable list in which each group holds a list of selectable
 * children. It keeps its own copy of the group list, filled through setGroups. Counts and lookups
 * are bounds-checked and null-checked and return 0 or null instead of throwing. getGroup and
 * getChild route through the typed getters, and the view methods are left to subclasses.
 */
package com.sellelia.aar.applock.widget.expandable;

import android.widget.BaseExpandableListAdapter;

import com.sellelia.aar.applock.i.a.ItemGroup;
import com.sellelia.aar.applock.i.a.Selectable;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableGroupAdapter<C extends Selectable, G extends ItemGroup<C>> extends BaseExpandableListAdapter {

    /**
     * This is a private copy, so changes made to the caller's list after setGroups are not seen.
     */
    private List<G> groups = new ArrayList<>();

    public ExpandableGroupAdapter(List<G> groups) {
        setGroups(groups);
    }
    /**
     * Replaces the contents in place; a null list leaves the adapter empty.
     */
    public final void setGroups(List<G> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
    }

    @Override
    public int getGroupCount() {
        return groups != null && groups.size() > 0 ? groups.size() : 0;
    }

    /**
     * Returns 0 for an out-of-range position, a null group or a null child list.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        if (groups != null) {
            if (groupPosition >= 0 && groupPosition < groups.size()) {
                ItemGroup<C> item = groups.get(groupPosition);
                if (item != null) {
                    List<C> children = item.getItems();
                    if (children != null) {
                        return children.size();
                    }
                }
            }
        }
        return 0;
    }

    public final G getGroupItem(int position) {
        if (groups != null) {
            if (position >= 0 && position < groups.size()) {
                try {
                    return groups.get(position);
                }catch (Exception e) {}
            }
        }
        return null;
    }

    /**
     * Only the upper bound of childPosition is checked; a negative index makes get throw, and the
     * catch turns that into null.
     */
    public final C getChildItem(int groupPosition, int childPosition) {
        if (groups != null) {
            if (groupPosition >= 0 && groupPosition < groups.size()) {
                try {

                    ItemGroup<C> item = groups.get(groupPosition);
                    if (item != null) {
                        List<C> children = item.getItems();
                        if (children != null) {
                            if (childPosition < children.size()) {
                                return children.get(childPosition);
                            }
                        }
                    }
                } catch (Exception e) {}
            }
        }
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Ids are the positions themselves, so a child id is unique only within its group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
