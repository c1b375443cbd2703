package com.sellelia.aar.applock.widget.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sellelia.aar.applock.i.a.ItemGroup;

/**
 * The expandable app list of the app lock home; each group's expansion follows its checked state.
 */
public class StickyHeaderExpandableListView extends ExpandableListView {

    public StickyHeaderExpandableListView(Context context) {
        super(context);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void bindAdapter(ExpandableListAdapter adapter, OnGroupClickListener groupClickListener) {
        setAdapter(adapter);
        setOnGroupClickListener(groupClickListener);
        refresh();
    }

    /**
     * Expands or collapses each group as its item group says and redraws.
     */
    public final void refresh() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                Object group = adapter.getGroup(i);
                if (!(group instanceof ItemGroup) || ((ItemGroup) group).isChecked()) {
                    expandGroup(i);
                } else {
                    collapseGroup(i);
                }
            }
        }
        requestLayout();
        postInvalidate();
    }
}
