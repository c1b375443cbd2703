/*
 * Base holder for the child rows of an expandable list. bind records the group and child indices,
 * and a click on the row itself reports them to the SelectionListener. Subclasses call
 * super.onClick first to keep this behaviour.
 */
package com.renrenor.tools.booster.model.viewholder;

import android.content.Context;
import android.view.View;

import com.android.commonlib.widget.expandable.holder.ChildHolder;
import com.renrenor.tools.booster.model.SelectionListener;

public abstract class BoostChildHolder extends ChildHolder implements View.OnClickListener {
    protected int childIndex;
    protected int groupIndex;
    protected SelectionListener listener;

    public BoostChildHolder(Context context, View view, int number) {
        super(context, view, number);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(Object data, Object item, int groupIndex, int childIndex) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(View view) {
        // Clicks routed here from inner views, such as buttons, do not count as a selection.
        if (view == this.itemView && this.listener != null) {
            this.listener.onChildSelected(this.groupIndex, this.childIndex);
        }
    }
}
