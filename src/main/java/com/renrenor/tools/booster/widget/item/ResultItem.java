/*
 * ActionItem with type code 13, bound by ActionResultHeaderHolder, and always reported invisible.
 */
package com.renrenor.tools.booster.widget.item;

public final class ResultItem extends ActionItem {
    public ResultItem() {
    }


    @Override
    public final int getType() {
        return 13;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }
}
