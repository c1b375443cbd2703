package com.android.commonlib.widget.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.commonlib.widget.expandable.item.GroupItem;

/**
 * An {@link android.widget.ExpandableListView} that keeps the header of the current group fixed on
 * top while scrolling.
 * <p/>
 * Use the {@link #setAdapterWithHeader(android.widget.ExpandableListAdapter, HeaderCallback)} api to set adapter
 */
public class StickyHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * The header is not a real child: this list measures, lays out, draws and hit-tests it itself.
     */
    private int headerWidth;
    private int headerHeight;
    private View headerView;
    private HeaderCallback headerCallback;

    private OnScrollListener scrollListener;
    private View pressedChild;
    private boolean headerPressed = false;

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public StickyHeaderExpandableListView(Context context) {
        super(context);
        initHeader();
    }

    private void initHeader() {
        setFadingEdgeLength(0);
        // Registers itself so onScroll can move the header; outside listeners are forwarded
        // through scrollListener.
        setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // An outside listener is stored for forwarding while this view always stays the registered
        // one; passing this view clears the forwarded listener.
        if (l != this) {
            scrollListener = l;
        } else {
            scrollListener = null;
        }
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
    }

    /**
     * Set the adapter for the view and bind the header with the headerProvider
     *
     * @param adapter        the target adapter for the view
     * @param headerProvider the header provider
     * @see HeaderCallback
     */
    public final void setAdapterWithHeader(ExpandableListAdapter adapter, HeaderCallback headerProvider) {
        super.setAdapter(adapter);
        // Only the first provider is bound; later calls keep the existing callback.
        if (headerCallback == null) {
            setOnHeaderUpdateListener(headerProvider);
        }
    }

    /**
     * Null clears the header. Otherwise it builds the header for the group of the first visible
     * row.
     */
    public void setOnHeaderUpdateListener(HeaderCallback headerProvider) {
        this.headerCallback = headerProvider;
        if (headerProvider == null) {
            headerView = null;
            headerWidth = headerHeight = 0;
        } else {
            long pos = getExpandableListPosition(getFirstVisiblePosition());
            int groupNo = getPackedPositionGroup(pos);
            headerView = headerProvider.getHeaderView(groupNo);
            if (headerView != null && headerView.getLayoutParams() == null) {
                // Default layout params are given because measureChild reads them.
                headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            headerProvider.configureHeader(groupNo);
            // Relayout measures the new header, and the invalidate redraws it.
            requestLayout();
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs, so it uses the full list width.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
            if (headerView != null) {
                l = 0;
                // Keeps the top set by onScroll so a header being pushed up stays where it is.
                t = headerView.getTop();
                r = headerWidth;
                b = t + headerHeight;
                headerView.layout(l, t, r, b);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The header is drawn after the rows so it sits over them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            try {
                drawChild(canvas, headerView, getDrawingTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();
        int position = pointToPosition(touchX, touchY);
        long elPosition = getExpandableListPosition(position);
        // The group is taken from the row under the touch point, not from the header.
        int groupPosition = getPackedPositionGroup(elPosition);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            headerPressed = false;
            pressedChild = null;
        }
        // A touch inside the header's bounds is consumed here when its gesture began in the
        // header, and then never reaches the rows beneath it.
        if (headerView != null && touchY >= headerView.getTop() && touchY <= headerView.getBottom()
                && (ev.getAction() == MotionEvent.ACTION_DOWN || headerPressed)) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // headerPressed marks that the gesture began in the header, so an UP alone doesn't
                // toggle a group.
                pressedChild = findTouchedChild(headerView, touchX, touchY);
                headerPressed = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Perform click
                View upChild = findTouchedChild(headerView, touchX, touchY);
                // findTouchedChild never returns null here, so equality also means pressedChild is
                // not null.
                if (upChild == pressedChild && pressedChild.isClickable()) {
                    pressedChild.performClick();
                    invalidate(new Rect(0, 0, headerWidth, headerHeight));
                } else {
                    // A tap outside a clickable child toggles the group if the callback allows it
                    // or no callback is set.
                    if (headerCallback == null || headerCallback.shouldToggleGroup(groupPosition, touchX, touchY)) {
                        if (groupPosition != -1 && headerPressed) {
                            if (isGroupExpanded(groupPosition)) {
                                collapseGroup(groupPosition);
                            } else {
                                expandGroup(groupPosition);
                            }
                        }
                    }
                }
                headerPressed = false;
            }
            return true;
        } else {
            try {
                // Exceptions from the list are swallowed, and the event then counts as not
                // handled.
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) { }
        }
        return result;
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception e) { }
    }

    /**
     * Find the view under specified point within the view hierarchy
     *
     * @param v the view to start in
     * @param x the x to find
     * @param y the y to find
     * @return the child view under (x,y)
     */
    private View findTouchedChild(View v, int x, int y) {
        // Checks only direct children, and only clickable ones; with no match it returns v itself.
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            int childCount = parent.getChildCount();
            boolean customOrder = isChildrenDrawingOrderEnabled();
            // Iterating in reverse order since later children are drawn over earlier ones
            for (int i = childCount - 1; i >= 0; --i) {
                int childIndex = customOrder ? getChildDrawingOrder(childCount, i) : i;
                View child = parent.getChildAt(childIndex);
                boolean childTouched = child.isClickable() && y >= child.getTop() && y <= child.getBottom() && x >= child.getLeft() && x <= child.getRight();
                if (childTouched) {
                    return child;
                }
            }
        }
        return v;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Keeps the header at the top. When the next group's first row comes within headerHeight of
     * the top, the header is pushed up by the overlap.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        headerUpdate:
        if (totalItemCount > 0 && headerView != null) {
            final int listTopChildPos = getFirstVisiblePosition();
            long elPosition = getExpandableListPosition(listTopChildPos);
            int groupPosition = getPackedPositionGroup(elPosition);
            int listNextTopChildPos = getFirstVisiblePosition() + 1;
            elPosition = getExpandableListPosition(listNextTopChildPos);
            int groupPositionNext = getPackedPositionGroup(elPosition);
            // True when the second visible row belongs to the group after the top one.
            if (groupPositionNext == groupPosition + 1) {
                // the next row starts the next group:
                // push the header up as that group reaches the top
                final View secondView = getChildAt(1);
                if (secondView == null) {
                    // leave the header untouched while the second row is missing
                    break headerUpdate;
                } else {
                    if (secondView.getTop() <= headerHeight) {
                        // It is time to swap
                        final int yPos = headerHeight - secondView.getTop();
                        headerView.layout(0, -yPos, headerWidth, headerHeight - yPos);
                    } else {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                }
            } else {
                // same group, just stick to top.
                headerView.layout(0, 0, headerWidth, headerHeight);
            }

            // Runs on every scroll with the top row's group.
            if (headerCallback != null) {
                headerCallback.configureHeader(groupPosition);
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Group objects must be GroupItem or the cast throws. The item's flag is set before the list
     * changes so the adapter sees the new state.
     */
    @Override
    public boolean expandGroup(int groupPos) {
        boolean result = false;
        ExpandableListAdapter adpater = getExpandableListAdapter();
        if (adpater != null) {
            GroupItem group = (GroupItem) adpater.getGroup(groupPos);
            // A null group, e.g. an out-of-range position, gives false without touching the list.
            if (group != null) {
                if (!group.isExpanded()) {
                    group.setExpanded(true);
                }
                result = super.expandGroup(groupPos);
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean collapseGroup(int groupPos) {
        boolean result = false;
        ExpandableListAdapter adpater = getExpandableListAdapter();
        if (adpater != null) {
            GroupItem group = (GroupItem) adpater.getGroup(groupPos);
            if (group != null) {
                if (group.isExpanded()) {
                    group.setExpanded(false);
                }
                result = super.collapseGroup(groupPos);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Expands the groups whose item is marked expanded, configures the header again for the group
     * of the first visible row and redraws it.
     */
    public final void refresh() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            GroupItem group = (GroupItem) adapter.getGroup(i);
            if (group != null && group.isExpanded()) {
                super.expandGroup(i);
            }
        }
        if (headerCallback != null) {
            headerCallback.configureHeader(getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition())));
        }
        requestLayout();
        postInvalidate();
    }

    /**
     * getGroupCount is read again on each iteration.
     */
    public final void expandAllGroups() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandGroup(i);
            }
        }
    }

    /**
     * The header provider for the ExpandableListView, use to configure the header view after the
     * visible position changed.
     */
    public interface HeaderCallback {
        /**
         * @param groupPosition the visible group position
         * @return  the header view
         */
        View getHeaderView(int groupPosition);

        /**
         * Called to configure the header view with the new group position
         *
         * @param groupPosition the visible group position
         */
        void configureHeader(int groupPosition);

        /**
         * Called to determinate whether we should toggle the expand/collapse while clicking the header
         *
         * @param groupPos       the clicked group position
         * @param flatListPosX   the click x position
         * @param flatListPosY   the click y position
         * @return  return true if we should toggle the group, otherwise false
         */
        boolean shouldToggleGroup(int groupPos, int flatListPosX, int flatListPosY);
    }
}
