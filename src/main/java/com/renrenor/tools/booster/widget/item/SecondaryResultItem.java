/*
 * ActionItem with type code 3; ActionResultHeaderHolder receives 3 as its argument, and isVisible
 * is false.
 */
package com.renrenor.tools.booster.widget.item;

public final class SecondaryResultItem extends ActionItem {
    public SecondaryResultItem() {
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }
}
