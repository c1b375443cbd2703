package com.android.commonlib.widget.expandable.holder;

import android.content.Context;
import android.view.View;

/**
 * Holds the views of one group row; the adapter keeps it as the row's tag.
 */
public abstract class GroupHolder {
    public final Context context;
    public final View itemView;

    public GroupHolder(Context context, View itemView) {
        this.context = context;
        this.itemView = itemView;
    }

    public abstract void bind(Object group, int groupPosition);
}
