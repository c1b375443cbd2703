package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

/**
 * Type 1 row, built as a TitleCardViewHolder: the card that offers the turbo boost.
 */
public final class TurboBoostItem extends BaseItem {
    public CharSequence title, summary;
    public String iconUrl;
    public OnClickListener clickListener, actionClickListener;

    @Override
    public final int getType() {
        return 1;
    }
}
