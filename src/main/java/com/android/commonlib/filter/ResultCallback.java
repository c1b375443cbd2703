/*
 * Receives the children that matched a filter pass, called on the main thread by ExpandableFilter.
 */
package com.android.commonlib.filter;

import com.android.commonlib.widget.expandable.item.ExpandableChild;

import java.util.ArrayList;

public interface ResultCallback
{
    void onResults(final ArrayList<ExpandableChild> results);
}
