package com.android.commonlib.widget.expandable.holder;

import android.content.Context;
import android.view.View;

/**
 * Holds the views of one child row of the given view type; the adapter keeps it as the row's tag.
 */
public abstract class ChildHolder {
    public final Context context;
    public final View itemView;
    public final int viewType;

    public ChildHolder(Context context, View itemView, int viewType) {
        this.context = context;
        this.itemView = itemView;
        this.viewType = viewType;
    }

    public abstract void bind(Object group, Object child, int groupPosition, int childPosition);
}
