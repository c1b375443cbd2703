/*
 * Builds one group row by inflating the group layout and wrapping it in a ProcessGroupHolder with
 * the given check listener attached. Each call makes a new view and holder.
 */
package com.renrenor.tools.booster.model;

import android.content.Context;
import android.view.View;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.viewholder.ProcessGroupHolder;

/**
 * 负责创建一个group的视图
 */
public final class GroupViewFactory {
    public static ProcessGroupHolder createHolder(Context context, CheckListener checkListener) {
        // Inflated with no parent, so the view is not attached to anything when it is returned.
        View itemView = View.inflate(context, R.layout.boost_main_group_process_item, null);
        ProcessGroupHolder holder = new ProcessGroupHolder(context, itemView);
        holder.setListener(checkListener);
        return holder;
    }
}
