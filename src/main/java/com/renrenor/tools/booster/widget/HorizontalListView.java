/*
 * Lays out adapter items side by side in one horizontally scrolling row, keeping views only for
 * items on screen and recycling the rest. Touches go through a GestureDetector whose scroll and
 * fling handlers move scrollPosition, either directly or through a Scroller, and then request a
 * layout. onLayout clamps that target and shifts by its difference from the last applied offset.
 * It then drops off-screen children into a queue, fetches new ones from the adapter on either
 * side, and places them end to end. A running fling or an unresolved selection makes onLayout post
 * another layout pass, which animates the movement.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {

    // tag
    protected static final String TAG = HorizontalListView.class.getSimpleName();

    protected ListAdapter adapter;
    protected Scroller scroller;

    // scroll distance traveled
    protected int scrollPosition;
    // offset for scrolling
    protected int scrollOffset;

    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    private boolean fixed;
    public boolean scrollEnabled = true;
    /**
     * Adapter index just left of the first child: the first child is item firstVisible + 1, and -1
     * means item 0 is the first child.
     */
    private int firstVisible = -1; // leftmost index
    /**
     * Adapter index one past the last child, i.e. the next item to fetch on the right.
     */
    private int lastVisible = 0; // rightmost index
    /**
     * Scroll value to apply at the next layout, or -1 for none.
     */
    private int pendingScrollTarget = -1; // scroll to position
    /**
     * Selection waiting for children to exist so an item width is known, or -1.
     */
    private int pendingSelection = -1;
    /**
     * Largest allowed scroll; stays unbounded until the last item has been added once.
     */
    private int maxScroll = Integer.MAX_VALUE; // max scroll (right edge)

    private GestureDetector gestureDetector;
    /**
     * Left x of the first child; kept in step as children are added or removed on the left.
     */
    private int leftEdge = 0;

    /**
     * Views removed from layout, handed back to the adapter as convertView.
     */
    private Queue<View> recycler = new LinkedList<View>();

    /**
     * Set by the data observer; the next onLayout rebuilds all children but keeps the current
     * scroll.
     */
    private boolean dataChanged = false; // if the data changed
    private boolean measureEachChild = true;
    /**
     * -1 means no override, so the default solid colour is returned.
     */
    private int solidColor = -1;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    /**
     * Also replaces the Scroller and GestureDetector, which drops any fling in progress.
     */
    private synchronized void resetState() {
        firstVisible = -1;
        lastVisible = 0;
        leftEdge = 0;
        scrollOffset = 0;
        scrollPosition = 0;
        maxScroll = Integer.MAX_VALUE;

        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setHorizontalFadingEdgeEnabled(true);

    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        if (getChildCount() == 0) {
            return 0.0f;
        }
        int length = getHorizontalFadingEdgeLength();

        // The left fade ramps in over the first fade-length pixels of scroll: an offset of 20 with
        // a length of 40 gives 0.5.
        if (scrollOffset < length) {
            return (float) scrollOffset / length;
        }
        return 1.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        if (getChildCount() == 0) {
            return 0.0f;
        }
        if (lastVisible == getChildCount() - 1) {
            int length = getHorizontalFadingEdgeLength();
            int width = getWidth();
            int offset = getChildAt(getChildCount() - 1).getRight() - scrollOffset - width;

            if (offset < length) {
                return (float) offset / length;
            }
        }
        return 1.0f;
    }

    @Override
    public int getSolidColor() {
        return solidColor == -1 ? super.getSolidColor() : solidColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detach from the old adapter so its changes no longer relayout this view.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        reset();
    }

    public void setHeightMeasureMode(boolean measureEachChild) {
        // Relayout only when the mode actually changes.
        if (this.measureEachChild != measureEachChild) {
            this.measureEachChild = measureEachChild;
            requestLayout();
        }
    }

    private synchronized void reset() {
        resetState();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        // 排除非法参数
        if (position >= 0) {
            // With children present the offset is computed now, otherwise onLayout applies it later
            if (getChildCount() > 0) {
                pendingScrollTarget = getCenteredOffset(position);
            } else {
                pendingSelection = position;
            }
            requestLayout();
        }
    }

    /**
     * Children are measured AT_MOST the list's width and height; their measured widths decide
     * spacing in onLayout.
     */
    private void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // addViewInLayout adds without requesting another layout during the current one; a
        // negative viewPos appends, 0 prepends.
        addViewInLayout(child, viewPos, params, true);
        final int itemWidth = getWidth();
        child.measure(
                MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height needs no child measuring; the measurement from super stands.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            return;
        }
        int maxHeight = 0;
        if (measureEachChild) {
            // 测量每个View
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // @ 注意，这里像父View申请了无限高度
                child.measure(0, 0);
                if (child.getMeasuredHeight() > maxHeight) {
                    maxHeight = child.getMeasuredHeight();
                }
            }
        } else {
            /**
             * 只测量不同类型的View
             */
            Map<Integer, View> type2View = new HashMap<Integer, View>();
            // One view per view type is kept and passed back as convertView for each later item of
            // that type, so every position is measured.
            int count = getAdapter().getCount();
            for (int i = 0; i < count; ++i) {
                int type = getAdapter().getItemViewType(i);
                View oldView = type2View.get(type);
                View newView = getAdapter().getView(i, oldView, this);
                type2View.put(type, newView);
                newView.measure(0, 0);
                maxHeight = (newView.getMeasuredHeight() > maxHeight) ? newView.getMeasuredHeight() : maxHeight;
            }
        }

        // AT_MOST caps the tallest child at the given size; UNSPECIFIED keeps the full height.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            int spec = MeasureSpec.getSize(heightMeasureSpec);
            maxHeight = spec < maxHeight ? spec : maxHeight;
        }
        setMeasuredDimension(getMeasuredWidth(), maxHeight);
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (adapter == null) {
            return;
        }

        // Rebuild from scratch, but carry the applied offset into scrollPosition so the fresh
        // children appear at the same scroll.
        if (dataChanged) {
            int oldCurrentX = scrollOffset;
            resetState();
            removeAllViewsInLayout();
            scrollPosition = oldCurrentX;
            dataChanged = false;
        }

        // Resolved only once children exist, since the centring offset uses the first child's
        // width.
        if (pendingSelection != -1 && getChildCount() > 0) {
            pendingScrollTarget = getCenteredOffset(pendingSelection);
            pendingSelection = -1;
        }

        // 设定pendingScrollTarget参数作滚动
        if (pendingScrollTarget != -1) {
            scrollPosition = pendingScrollTarget;
            pendingScrollTarget = -1;
        }

        // 通过gesture设置内部变量scrollPosition，应用scrollPosition的值
        if (scroller.computeScrollOffset()) {
            // A running fling overrides any other target for this pass.
            scrollPosition = scroller.getCurrX();
        }

        // Clamping at either end also stops a fling that reached it.
        if (scrollPosition <= 0) {
            scrollPosition = 0;
            scroller.forceFinished(true);
        }

        if (scrollPosition >= maxScroll) {
            scrollPosition = maxScroll;
            scroller.forceFinished(true);
        }

        // dx is how far content moves this pass: scrolling from 0 to 200 gives dx -200, moving
        // every child 200 px left.
        int dx = scrollOffset - scrollPosition;

        // Remove not seen children to the left
        View child = getChildAt(0);
        // A child whose right edge would be at or left of 0 after the shift is recycled, and its
        // width moves leftEdge to the next child's left.
        while (child != null && (child.getRight() + dx <= 0)) {
            leftEdge += child.getMeasuredWidth();
            recycler.offer(child);
            removeViewInLayout(child);
            child = getChildAt(0);
            firstVisible++;
        }

        // Remove not seen children to the right
        child = getChildAt(getChildCount() - 1);
        // Same on the right, for children that would start at or past the view's width.
        while (child != null && (child.getLeft() + dx >= getWidth())) {
            recycler.offer(child);
            removeViewInLayout(child);
            child = getChildAt(getChildCount() - 1);
            lastVisible--;
        }

        // Add and measure visible children to the right
        child = getChildAt(getChildCount() - 1);
        int offsetEnd = child != null ? child.getRight() : 0;

        // Fill the right side until it passes the width or items run out. Example: width 300,
        // items 100 wide, children 0 to 2 ending at 300; scrolling to 200 (dx -200) adds items 3
        // and 4, and if 4 is last, maxScroll = 0 + 500 - 300 = 200.
        while (offsetEnd + dx < getWidth() && lastVisible < adapter.getCount()) {
            child = adapter.getView(lastVisible, recycler.poll(), this);
            // MATCH_PARENT is -1, used here as an index that appends the child at the end.
            addAndMeasureChild(child, ViewGroup.LayoutParams.MATCH_PARENT);
            offsetEnd = offsetEnd + child.getMeasuredWidth();

            if (lastVisible == adapter.getCount() - 1) {
                maxScroll = scrollOffset + offsetEnd - getWidth();
            }

            if (maxScroll < 0) {
                maxScroll = 0;
            }

            lastVisible++;
        }

        // Add and measure visible children to the left
        child = getChildAt(0);
        int offsetStart = child != null ? child.getLeft() : 0;

        // Fill the left side while a gap remains before x 0 and an earlier item exists; each
        // insert moves leftEdge left by the new child's width.
        while (offsetStart + dx > 0 && firstVisible >= 0) {
            child = adapter.getView(firstVisible, recycler.poll(), this);
            addAndMeasureChild(child, 0);
            offsetStart = offsetStart - child.getMeasuredWidth();
            firstVisible--;
            leftEdge = leftEdge - child.getMeasuredWidth();
        }

        // Layout children
        if (getChildCount() > 0) {
            // leftEdge is still in pre-shift coordinates here, so dx is applied once; children are
            // then placed end to end and bottom-aligned.
            this.leftEdge += dx;
            int currentX = leftEdge;

            for (int i = 0; i < getChildCount(); i++) {
                int w = getChildAt(i).getMeasuredWidth();
                getChildAt(i).layout(
                        currentX, getMeasuredHeight() - getChildAt(i).getMeasuredHeight(), currentX + w,
                        getMeasuredHeight());
                currentX += w;
            }
        }

        // Record the applied scroll so the next pass shifts only by new movement.
        scrollOffset = scrollPosition;

        // Keeps layout running frame by frame until the fling ends, or until children exist to
        // resolve a pending selection.
        if (!scroller.isFinished() || pendingSelection != -1) {
            post(new Runnable() {

                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Scroll that centres an item, using the first child's width for every item: width 300, items
     * 100 wide, position 4 gives 400 - 100 = 300, which places the item at 100 to 200.
     */
    private int getCenteredOffset(int position) {
        if (getChildCount() > 0) {
            int w = getChildAt(0).getMeasuredWidth();
            return (position) * w - (getWidth() / 2 - w / 2);
        } else {
            return 0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While fixed, touches are neither handled here nor passed to children.
        if (fixed) {
            return false;
        } else {
            // The detector sees every event first; children still get them through super.
            boolean handled = gestureDetector.onTouchEvent(ev);
            handled |= super.dispatchTouchEvent(ev);
            return handled;
        }
    }

    protected final boolean fling(float velocityX) {
        synchronized (this) {
            // Velocity is negated because a rightward swipe must lower the scroll; the fling is
            // bounded to 0..maxScroll.
            scroller.fling(scrollPosition, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
        }
        requestLayout();
        return true;
    }

    protected final boolean stopScrolling() {
        scroller.forceFinished(true);
        return true;
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                // Only flagged here; the rebuild happens in onLayout.
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidation drops all children and returns to the start, unlike onChanged.
            reset();
            invalidate();
            requestLayout();
        }
    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        private int lastX = 0;
        MotionEvent downEvent = null;

        @Override
        public boolean onDown(MotionEvent e) {
            lastX = 0;
            downEvent = e;
            // Stops any fling; returning true keeps the detector sending the rest of the gesture.
            return stopScrolling();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return fling(velocityX);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // e1 can be null, so the event saved in onDown is used in its place.
                if (e1 == null) {
                    if (downEvent != null) {
                        e1 = downEvent;
                    } else {
                        return false;
                    }
                }
                // Moves by the change in total drag since the previous call: down at x 200, then
                // moves to 180 and 170, adding 20 then 10; dragging left raises the scroll.
                float totalX = e1.getX() - e2.getX();
                float deltaX = totalX - lastX;
                lastX = (int) totalX;
                scrollPosition = (int) deltaX + scrollPosition;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Rect r = new Rect();
                r.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                if (r.contains((int) event.getX(), (int) event.getY())) {

                    if (onItemClickListener != null) {
                        // The adapter position is firstVisible + 1 + the child index.
                        onItemClickListener.onItemClick(HorizontalListView.this, child, firstVisible + 1 + i,
                                adapter.getItemId(firstVisible + 1 + i));
                    }

                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, child, firstVisible + 1 + i,
                                adapter.getItemId(firstVisible + 1 + i));
                    }
                    break;
                }
            }

            // Taps are reported as handled even when no child is hit.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {

            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);

                Rect r = new Rect();
                r.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());

                if (r.contains((int) event.getX(), (int) event.getY())) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, firstVisible + 1 + i,
                                adapter.getItemId(i + (firstVisible + 1)));
                    }
                    break;
                }
            }
        }

    };

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

}
