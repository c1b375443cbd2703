/*
 * Card row whose type code 19 makes ViewHolderFactory build a BoostCardView5Holder.
 */
package com.renrenor.tools.booster.widget.item;

import com.renrenor.tools.booster.widget.listener.ItemListener;

public final class AppCardItem extends BaseItem {
    public ItemListener listener;

    @Override
    public final int getType() {
        return 19;
    }
}
