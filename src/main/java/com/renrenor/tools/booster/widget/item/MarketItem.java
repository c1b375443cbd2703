/*
 * Row data with title, app identity, a count and click and close handlers; type code 6 maps to
 * BannerHolder.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public final class MarketItem extends BaseItem {
    public String title = null, packageName = null, appName = null;
    public int count = 0;
    public OnClickListener clickListener = null, closeListener = null;

    public MarketItem() {
    }

    @Override
    public final int getType() {
        return 6;
    }
}
