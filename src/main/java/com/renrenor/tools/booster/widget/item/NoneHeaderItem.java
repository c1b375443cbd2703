/*
 * Header row data with title, click handler, an index starting at -1 and a weight; type code 7
 * maps to BoostViewHolder.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public final class NoneHeaderItem extends BaseItem {
    public String title = null;
    public OnClickListener clickListener = null;
    public int index = -1;
    public float weight = 0;

    public NoneHeaderItem() {
    }

    @Override
    public final int getType() {
        return 7;
    }
}
