/*
 * Tips row data with texts, a CharSequence summary, an icon resource and click and close handlers;
 * type code 5 maps to AppHolder.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public final class TipsItem extends BaseItem {
    public String title = null, packageName = null, actionText = null;
    public CharSequence summary = null;
    public int iconRes7 = 0;
    public OnClickListener clickListener = null, closeListener = null;

    public TipsItem() {
    }

    @Override
    public final int getType() {
        return 5;
    }
}
