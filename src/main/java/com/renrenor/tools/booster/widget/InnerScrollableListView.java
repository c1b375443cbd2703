/*
 * Lets a ListView nested in a ScrollView scroll on its own: when a touch goes down on the list,
 * the parent ScrollView is told not to intercept, and on ACTION_CANCEL it may intercept again.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerScrollableListView extends ListView {

    private ScrollView parentScrollView;

    public InnerScrollableListView(Context context) {
        super(context);
    }

    public InnerScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before the list gets a touch, because setParentScrollAble dereferences it
     * without a check.
     */
    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setParentScrollAble(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setParentScrollAble(boolean flag){
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

}
