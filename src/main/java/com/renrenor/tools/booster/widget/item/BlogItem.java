/*
 * Row data with title, subtitle, app identity and click and close handlers; type code 9 maps to
 * BannerAdViewHolder.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public final class BlogItem extends BaseItem {
    public String title = null, subtitle = null, packageName = null, appName = null;
    public int count = 0;
    public OnClickListener clickListener = null, closeListener = null;

    public BlogItem() {
    }

    @Override
    public final int getType() {
        return 9;
    }
}
