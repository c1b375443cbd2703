/*
 * ActionItem with type code 2, whose holder is built with argument 4 instead; never visible.
 */
package com.renrenor.tools.booster.widget.item;

public final class ShowResultItem extends ActionItem {
    public ShowResultItem() {
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }
}
