/*
 * Inline ad row data; type code 11 maps to InnerAdViewHolder, while SmallInnerAdItem's type 43
 * uses the same layout with another holder.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public final class InnerAdItem extends BaseItem {
    public String title = null, packageName = null, appName = null, actionText = null, summary = null;
    public int iconRes5 = 0, count = 0;
    public OnClickListener clickListener = null, closeListener = null;

    public InnerAdItem() {
    }

    @Override
    public final int getType() {
        return 11;
    }
}
