/*
 * Wires a RateItem card so that a tap on the container, which gets the highlight touch effect,
 * runs the item's close listener, while a tap on the action view runs its click listener.
 */
package com.renrenor.tools.booster.widget.holder;

import android.view.View;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.HighlightTouchHelper;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.RateItem;

public final class ActionHolder extends BaseCardHolder implements CardBinder {
    private View container = null;
    private View actionView = null;

    public ActionHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        actionView = itemView.findViewById(R.id.action);
    }

    @Override
    public final void bind(Item o) {
        // The adapter must pass a RateItem here; any other Item type throws ClassCastException.
        RateItem item = (RateItem) o;
        container.setOnClickListener(item.closeListener);
        HighlightTouchHelper.setHighlightTouchEffect(container);
        actionView.setOnClickListener(item.clickListener);
    }
}
