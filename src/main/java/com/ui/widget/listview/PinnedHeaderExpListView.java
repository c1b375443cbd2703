package com.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renrenor.junk.JunkCategory;

/**
 * Expandable list whose header view (a view beside the list) shows the title of the expanded group
 * at the top while its children scroll past, and hides when the top row is a collapsed group.
 */
public class PinnedHeaderExpListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View pinnedHeader;

    public PinnedHeaderExpListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setPinnedHeaderView(View header) {
        pinnedHeader = header;
        if (pinnedHeader != null) {
            pinnedHeader.setVisibility(View.GONE);
        }
    }

    public void updatePinnedHeader(int position) {
        if (pinnedHeader == null || getExpandableListAdapter() == null) {
            return;
        }
        int group = getPackedPositionGroup(getExpandableListPosition(position));
        if (group < 0 || !isGroupExpanded(group)) {
            pinnedHeader.setVisibility(View.GONE);
            return;
        }
        Object data = getExpandableListAdapter().getGroup(group);
        if (pinnedHeader instanceof TextView && data instanceof JunkCategory) {
            ((TextView) pinnedHeader).setText(((JunkCategory) data).title);
        }
        pinnedHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedHeader(firstVisibleItem);
    }
}
