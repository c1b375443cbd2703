/*
 * Header row state with timing fields, progress flags and four click handlers; type code 14 maps
 * to BoostHomeHeaderHolder, which also declares the actionInfo listener type. isVisible always
 * returns false.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

import com.renrenor.tools.booster.widget.holder.BoostHomeHeaderHolder.HeaderActionListener;

public final class HeaderItem extends BaseItem {
    public HeaderActionListener actionInfo;

    public long startTime = 0, endTime = 0, elapsedTime = 0, lastUpdateTime = 0;
    public boolean showProgress = false, animated;
    private boolean loading = true;
    public OnClickListener leftClickListener, rightClickListener, moreClickListener, closeClickListener;

    public HeaderItem() {
    }

    @Override
    public final int getType() {
        return 14;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }
}
