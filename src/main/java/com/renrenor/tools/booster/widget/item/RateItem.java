/*
 * Row carrying only click and close handlers; type code 8 maps to ActionHolder in
 * ViewHolderFactory.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public final class RateItem extends BaseItem {
    public OnClickListener clickListener = null, closeListener = null;

    public RateItem() {
    }

    @Override
    public final int getType() {
        return 8;
    }
}
